/*
 * Shows an RSS or weather feed as a grid of titled entries. The feed URL and the category label
 * come from intent extras. The first non-empty feed creates the adapter and a click listener over
 * that feed's entry list. Later feeds replace the adapter's items in place.
 */
package com.syvotix.layout;

import android.widget.GridView;
import android.widget.TextView;

import com.android.feed.model.Feed;
import com.syvotix.R;
import com.syvotix.layout.grid.ITitledDetail;
import com.syvotix.layout.grid.TitledDetailGridAdapter;
import com.syvotix.layout.grid.listener.RssWeatherDetailsStarter;

import java.util.List;

public class RssWeatherBlogGridActivity extends AbstractSliderActivity<Feed> {

	public static final String INTENT_EXTRA_RSS_URL = RssWeatherBlogGridActivity.class.getName() + ".RSS_URL";
	public static final String INTENT_EXTRA_CATEGORY = RssWeatherBlogGridActivity.class.getName() + ".CATEGORY";

	/**
	 * Set in initializeFields and used by mapToView. It is protected, so subclasses can reach it.
	 */
	protected GridView grid;

	@Override
	protected int getLayoutId() {
		return R.layout.rss_weather_twitter_grid;
	}

	@Override
	protected void initializeFields() {	
		grid = (GridView) findViewById(R.id.itemsGrid);
	}
	
	@Override
	protected void processStatusTextLine(String viewIdentifier,
			TextView category, TextView lastUpdatedInfo) {
		super.processStatusTextLine(viewIdentifier, category, lastUpdatedInfo);
		category.setText(getCategoryName());
	}
	
	public void mapToView(Feed feed) {
		// A null or empty feed leaves the grid as it was, so entries from an earlier load stay
		// visible.
		if (feed == null || feed.getEntries() == null
				|| feed.getEntries().isEmpty())
			return;
		TitledDetailGridAdapter adapter = (TitledDetailGridAdapter) grid
				.getAdapter();
		if (adapter == null) {
			// The raw list lets the feed's entries back an adapter typed for ITitledDetail. The
			// click listener gets the same list.
			final List items= feed.getEntries();
			adapter = new TitledDetailGridAdapter(this,
					false, items);
			grid.setOnItemClickListener(new RssWeatherDetailsStarter(items));
		} else {
			// The adapter's list is refilled rather than replaced.
			List<ITitledDetail> items = adapter.getItems();
			items.clear();
			items.addAll(feed.getEntries());
		}
		// The label font size is set again on every call, for a new adapter and for an existing
		// one.
		adapter.setLabelFontSize(10.0F);
		grid.setAdapter(adapter);		 
	}	

	@Override
	protected String getDataUrl() {
		return getIntent().getStringExtra(INTENT_EXTRA_RSS_URL);
	}

	private String getCategoryName() {
	    return getIntent().getStringExtra(INTENT_EXTRA_CATEGORY);
	}
	
	@Override
	protected Class<Feed> getModelClass() {
		return Feed.class;
	}

}
