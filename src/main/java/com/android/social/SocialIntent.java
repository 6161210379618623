/*
 * Produces Android share content. The show methods send a plain-text ACTION_SEND intent through an
 * app chooser. getTextToShare builds the shared text from an item's title plus a shortened URL
 * fetched over HTTP from a configured service.
 */
package com.android.social;

import android.app.Activity;
import android.content.Intent;

import com.syvotix.ApplicationContext;
import com.syvotix.R;
import com.syvotix.cfg.ApplicationConfiguration;
import com.syvotix.layout.grid.ITitledDetail;
import com.syvotix.utils.ExceptionHelper;
import com.syvotix.utils.ResourcesHelper;

import java.net.URL;
import java.net.URLEncoder;

public abstract class SocialIntent {
	
	public static void show(Activity sender, String caption, String subject, String text) {
		
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		shareIntent.setType("text/plain");

		// Wrapping the intent in a chooser shows the caption as the picker's title and lets the
		// user pick the target app.
		sender.startActivity(Intent.createChooser(shareIntent, caption));
	}
	
	public static void show(Activity sender, String subject, String text) {
		
		// The chooser caption comes from the post_it_to_friends string resource of the sending
		// activity.
		show(sender, 
				sender.getString(R.string.post_it_to_friends), 
				subject, text);
	}
	
	public static String getTextToShare(ITitledDetail titledDetail) throws Exception {
		
		String shortUrl = null;
		
		try {
			
			// The item's URL is URL-encoded and appended to the configured service address, and
			// the whole response body is used as the short URL.
			String queryStr = ApplicationConfiguration.getInstance().getUrlShorterServiceUrl() + URLEncoder.encode(titledDetail.getUrl());
			URL url = new URL(queryStr);
			
			shortUrl = ResourcesHelper.inputStreamToString(url.openStream());
			
		} catch (Exception e) {
			// Any failure during the fetch is reported as non-critical, leaving shortUrl null, so
			// the share falls back to the bare title.
			ExceptionHelper.handleNotCriticalException(e, "Unable to get short URL from Bitly.  URL to shorten: " + titledDetail.getUrl(), ApplicationContext.getCurrentContext());
		}
		
		
		// For example, title T with short URL S gives T, then CRLF, then S; without a short URL
		// the result is just T.
		return titledDetail.getTitle() + (shortUrl != null ? "\r\n" + shortUrl : "");
				
	}

}
