/*
 * Shows an RSS item's page in a web view, using the item URL or, when that is null, its GUID. The
 * status line category is always the twitter string.
 */
package com.syvotix.layout;

import android.webkit.WebView;
import android.widget.TextView;

import com.android.rss.model.RssItem;
import com.syvotix.R;

import org.apache.commons.lang.StringUtils;

public class RssWeatherDetailsActivity extends TitledDetailsActivity<RssItem> {

	@Override
	protected void fillWebViewFromStory(WebView detailsView,
			final RssItem story) {
		String url = story.getUrl();
		// Only a null URL falls back to the GUID. An empty URL skips the fallback, so nothing is
		// loaded.
		if (url==null){
			url = story.getGuid();
		}
		if (!StringUtils.isEmpty(url)) {
			detailsView.loadUrl(url);
			// The touch listener is attached only when a page has been loaded.
			detailsView.setOnTouchListener(new OnTouchEventCaller());
		}
	
	}
	
	@Override
	protected void processStatusTextLine(String viewIdentifier,
			TextView category, TextView lastUpdatedInfo) {
		super.processStatusTextLine(viewIdentifier, category, lastUpdatedInfo);
		category.setText(R.string.twitter);
	}
}
