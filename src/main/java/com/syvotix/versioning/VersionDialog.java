/*
 * Shows a full-screen popup that cannot be canceled. When its close button is pressed, the popup
 * is dismissed and the market page for the configured station's app opens. One shared instance
 * keeps the last dialog and context, so the listener acts on whichever show call came last.
 */
package com.syvotix.versioning;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvotix.R;
import com.syvotix.cfg.ApplicationConfiguration;

import java.util.Locale;

public class VersionDialog {

	private static volatile VersionDialog instance;
	private Dialog dialog;
	private Context context;

	/**
	 * Double-checked locking: the volatile field makes the second null check see a fully built
	 * object.
	 */
	public static VersionDialog getInstance() {
		if (instance == null) {
			synchronized (VersionDialog.class) {
				if (instance == null) {
					instance = new VersionDialog();
				}
			}
		}

		return instance;
	}

	public void show(Context context, String title,
			String text) {
		this.context = context;

		dialog = new Dialog(context,android.R.style.Theme_NoTitleBar_Fullscreen);
		dialog.getWindow().setBackgroundDrawable(
				context.getResources().getDrawable(R.drawable.alpha_bg));
		dialog.setContentView(R.layout.info_popup_layout);
		// Canceling is off, so the close button is the only way out, and it always leads to the
		// market.
		dialog.setCancelable(false);

		TextView title_textView = (TextView) dialog.findViewById(R.id.infoTitleTextView);
		title_textView.setText(title);

		TextView text_textView = (TextView) dialog.findViewById(R.id.infoTextView);
		text_textView.setText(text);

		Button btn_close = (Button) dialog.findViewById(R.id.infoCloseButton);
		btn_close.setOnClickListener(onButtonCloseClickListener);
		
		dialog.show();
	}  

	View.OnClickListener onButtonCloseClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			dialog.dismiss();
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String appPackageName = VersionDialog.this.context.getPackageName();
			// Package "com.syvotix" and station "WXYZ" give "com.syvotix.wxyz".
			String appFullPackage = appPackageName + "." + ApplicationConfiguration.getInstance().getStationName().toLowerCase(Locale.US);
			// The station name is lowercased with Locale.US, so the resulting id does not depend
			// on the device language.
			Uri uri = Uri.parse("market://details?id=" + appFullPackage);
			intent.setData(uri);
			VersionDialog.this.context.startActivity(intent);
		}  
	};

}
