/*
 * Lets a user contribute media and browse user galleries. It has a contribute tab plus photo and
 * video tabs that show galleries from the station's user-generated content URL. On the contribute
 * tab, the user picks a photo or video in a system chooser. onActivityResult resolves it to a
 * path, and the path and URI are sent to UploadActivity. Its result comes back under
 * REQUEST_CODE_UPLOAD and is shown in a dialog. Both grids are backed by one shared galleries
 * list, and each OpenGallery listener gets a flag for photos or videos.
 */
package com.syvotix.layout;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.ampml.model.Document;
import com.android.ampml.model.Item;
import com.android.ampml.model.ItemType;
import com.android.ampml.utils.AmpmlDocumentHelper;
import com.android.xml.loader.XmlDataLoaderProvider;
import com.github.droidfu.widgets.WebImageView;
import com.google.ads.GoogleAdView;
import com.syvotix.R;
import com.syvotix.api.station.metadata.model.StationIcon;
import com.syvotix.cfg.ApplicationConfiguration;
import com.syvotix.layout.grid.TitledDetailGridAdapter;
import com.syvotix.layout.grid.listener.OpenGallery;
import com.syvotix.share.channellist.model.Galleries;
import com.syvotix.share.channellist.model.Gallery;
import com.syvotix.utils.ListBuilder;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends AbstractTabBarActivity<Galleries> {

	public static final String TAB_ID_PHOTOS = "PHOTOS";
	public static final String TAB_ID_VIDEOS = "VIDEOS";
	public static final String TAB_ID_CONTRIBUTE = "CONTRIBUTE";
	/**
	 * Extra keys for passing the chosen file to UploadActivity. The path key marks photo or video,
	 * and the URI key is the same for both.
	 */
	public static final String INTENT_EXTRA_PHOTO_PATH = "com.syvotix.layout.ReportActivity.PHOTO_PATH";
	public static final String INTENT_EXTRA_VIDEO_PATH = "com.syvotix.layout.ReportActivity.VIDEO_PATH";
	public static final String INTENT_EXTRA_FILE_URI = "com.syvotix.layout.ReportActivity.FILE_URI";

	private GridView photosView;
	private GridView videosView;
	/**
	 * One list backs both grid adapters and both click listeners. mapToView refills it in place,
	 * so all four keep seeing current data.
	 */
	private final List<Gallery> galleries = new ArrayList<Gallery>();
	private GoogleAdView photosAdView;
	private GoogleAdView videosAdView;

	// Request codes
	private static final int REQUEST_CODE_SELECT_PICTURE = 1;
	/**
	 * onActivityResult tells the upload result apart from the two picker results by these distinct
	 * codes.
	 */
	private static final int REQUEST_CODE_UPLOAD = 2;
	private static final int REQUEST_CODE_SELECT_VIDEO = 3;

	@Override
	protected List<TabHost.TabSpec> getCustomSpecs(TabHost tabs) {
		List<TabHost.TabSpec> result = super.getCustomSpecs(tabs);
		
		// The photo and video layouts are inflated here rather than passed as resource ids. This
		// lets the grids and ad views be kept in fields before the tabs are shown, so mapToView
		// can fill them even if a tab was never opened.
		View photoLayout = LayoutInflater.from(ReportActivity.this).inflate(
				R.layout.report_tab_content_photos, null);
		photosView = (GridView) photoLayout
				.findViewById(R.id.itemsGrid);
		photosAdView = (GoogleAdView) photoLayout.findViewById(R.id.webViewReprotBottomAd);
		
		View videoLayout = LayoutInflater.from(ReportActivity.this).inflate(
				R.layout.report_tab_content_videos, null);
		videosView = (GridView) videoLayout
				.findViewById(R.id.itemsGrid);
		videosAdView = (GoogleAdView) videoLayout.findViewById(R.id.webViewReprotBottomAd);
				
		
		// The tabs are added in the order contribute, photos, videos, after the parent's specs.
		result.add(getCustomTabSpec(tabs, TAB_ID_CONTRIBUTE,
				R.layout.report_tab_content_contribute,
				R.drawable.btn_contribute_on, R.drawable.btn_contribute_off));
		
		result.add(getCustomTabSpec(tabs, TAB_ID_PHOTOS,
				photoLayout, R.drawable.btn_photos_on, R.drawable.btn_photos_off));
		
		result.add(getCustomTabSpec(tabs, TAB_ID_VIDEOS, videoLayout,
				R.drawable.btn_videos_on, R.drawable.btn_videos_off));
		return result;
	}

	@Override
	protected Boolean hasStatusTextLine() {
		// The status line is hidden only while the contribute tab is current.
		return ! TAB_ID_CONTRIBUTE.equals(getCurrentTabId());
	}

	@Override
	protected void onTabChange(String tabId) {
		super.onTabChange(tabId);
		if (TAB_ID_CONTRIBUTE.equals(tabId)){
			WebImageView logo = (WebImageView)findViewById(R.id.ireport_logo);
	        String logoUrl = ApplicationConfiguration.getInstance().getStationLogoUrl(StationIcon.StationIconIdentifier.LARGE);
	        if (logoUrl != null){
	            logo.setImageUrl(logoUrl);
	            logo.loadImage();
	        }
		}
	}

	@Override
	protected void processStatusTextLine(String viewIdentifier,
			TextView category, TextView lastUpdatedInfo) {
		super.processStatusTextLine(viewIdentifier, category, lastUpdatedInfo);
		// The photos label is the default and applies to every tab except videos.
		int categoryTextId = R.string.photos;
		if (TAB_ID_VIDEOS.equals(getCurrentTabId())){
			categoryTextId = R.string.videos;
		}
		category.setText(getString(categoryTextId));
	}

	public void openPhoto(View view) {

		Intent intent = new Intent();
		// ACTION_GET_CONTENT with an image MIME type lets any picker app return a content URI. The
		// chooser shows the select_picture title.
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		startActivityForResult(
				Intent.createChooser(intent,
						getString(R.string.select_picture)),
				REQUEST_CODE_SELECT_PICTURE);
	}

	public void openVideo(View view) {

		Intent intent = new Intent();
		intent.setType("video/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		startActivityForResult(
				Intent.createChooser(intent, getString(R.string.select_video)),
				REQUEST_CODE_SELECT_VIDEO);
	}
	public void sendTextOnly(View view) {
		startActivity(ApplicationConfiguration.getInstance()
				.getSendEmailToStationIntent());
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, and data is only read after RESULT_OK.
		if (RESULT_OK == resultCode) {
			if (requestCode == REQUEST_CODE_SELECT_PICTURE) {
				// The picked URI is passed both as a resolved file path and raw. The path is null
				// when getPath cannot resolve it.
				showSendPhotoDetailsForm(
						getPath(data.getData()), data.getData());
			} else if (requestCode == REQUEST_CODE_UPLOAD) {
				// The dialog shows the title and message that UploadActivity returned as extras.
				// Its OK button only dismisses it.
				new AlertDialog.Builder(ReportActivity.this)
						.setTitle(data.getStringExtra(UploadActivity.PARAM_NAME_RESULT_TITLE))
						.setPositiveButton(getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								})
						.setMessage(data.getStringExtra(UploadActivity.PARAM_NAME_RESULT_MESSAGE))
						.show();
			} else if (requestCode == REQUEST_CODE_SELECT_VIDEO) {
				showSendVideoDetailsForm(
						getPath(data.getData()), data.getData());				
			}
		}
	}

	protected void showSendPhotoDetailsForm(String photoPath, Uri uri) {
		showSendFileDetailsForm(INTENT_EXTRA_PHOTO_PATH, photoPath, uri);
	}

	protected void showSendVideoDetailsForm(String videoPath, Uri uri) {
		showSendFileDetailsForm(INTENT_EXTRA_VIDEO_PATH, videoPath, uri);
	}

	protected void showSendFileDetailsForm(String pathKey, String path, Uri uri) {
		// The photo and video forms differ only in which path key is used. The URI is always sent
		// under INTENT_EXTRA_FILE_URI.
		startActivityForResultWithExtra(UploadActivity.class, REQUEST_CODE_UPLOAD,
				false, new Pair<String, String>(pathKey, path), new Pair<String, Uri>(INTENT_EXTRA_FILE_URI, uri));
	}

	/**
	 * Resolves a content URI to a file path through the MediaStore DATA column, which has the same
	 * name for videos as for images. managedQuery ties the cursor to the activity lifecycle. Only
	 * the first row is read. Without a cursor, the column or a row, the path is null.
	 */
	public String getPath(Uri uri) {
		String[] projection = { android.provider.MediaStore.Images.Media.DATA };
		Cursor cursor = this.managedQuery(uri, projection, null, null, null);		
		if (cursor == null) {
			return null;
		}
		int column_index = cursor
				.getColumnIndex(android.provider.MediaStore.Images.Media.DATA);
		return column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
	}

	@Override
	public List<Item> getSearchItems(String searchKeyword) throws Exception {
		// Search is answered from the server's search URL for the keyword. Only items of type
		// story are returned.
		Document searchDocument = XmlDataLoaderProvider.getLoaderFor(
				Document.class).loadData(
				ApplicationConfiguration.getInstance().getSearchDataUrl(
						searchKeyword));
		return AmpmlDocumentHelper
				.getItemsOfType(new ListBuilder<ItemType>().add(
						ItemType.story).getList(), searchDocument);
	}

	@Override
	protected String getDataUrl() {
		// Galleries come from the download URL in the station metadata's user-generated content
		// section.
		return ApplicationConfiguration.getInstance().getStationMetadata()
				.getUserGeneratedContent().getDownloadURL();
	}

	@Override
	protected Class<Galleries> getModelClass() {
		return Galleries.class;
	}

	@Override
	public void mapToView(Galleries model) {
		// Refilling the shared list, instead of replacing it, lets adapters built on an earlier
		// call show the new galleries.
		galleries.clear();
		galleries.addAll(model.getGalleries());
		TitledDetailGridAdapter photosAdapter = (TitledDetailGridAdapter) photosView
				.getAdapter();
		if (photosAdapter == null) {
			// Both grids get an adapter over the same list. OpenGallery's flag is true for the
			// photo grid and false for the video grid.
			photosAdapter = new TitledDetailGridAdapter(this,
					false, galleries);
			photosView.setOnItemClickListener(new OpenGallery(
					galleries, true));
		}
		photosView.setAdapter(photosAdapter);

		TitledDetailGridAdapter videosAdapter = (TitledDetailGridAdapter) videosView
				.getAdapter();
		if (videosAdapter == null) {
			videosAdapter = new TitledDetailGridAdapter(this,
					false, galleries);
			videosView.setOnItemClickListener(new OpenGallery(
					galleries, false));
		}
		videosView.setAdapter(videosAdapter);

		// Each ad view is filled from its own configured URL, video and photo separately.
		fillAd(ApplicationConfiguration.getInstance().getReportVideoAdUrl(), videosAdView);
		fillAd(ApplicationConfiguration.getInstance().getReportPhotoAdUrl(), photosAdView);
	}

	@Override
	protected void updateSliderButtonsState() {
		// The report button is marked as selected before the parent applies the button states.
		setSelectedSliderItemId(R.id.navigationBarButtonReport);
		super.updateSliderButtonsState();
	}
}
