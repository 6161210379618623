/*
 * Shows one feed's entries in a grid, keeping either photos or videos depending on an intent flag.
 * initializeFields builds the grid processor over an empty list, with a click starter that opens
 * details in photo mode or the video player in video mode. mapToView filters the loaded feed and
 * hands the result, with an empty ad list, to that processor. The feed URL comes from an intent
 * extra.
 */
package com.syvotix.layout;

import android.widget.GridView;
import android.widget.TextView;

import com.android.ampml.model.Ad;
import com.android.feed.model.Entry;
import com.android.feed.model.Feed;
import com.syvotix.R;
import com.syvotix.layout.grid.listener.EntryDetailsStarter;
import com.syvotix.layout.grid.listener.EntryVideoStarter;
import com.syvotix.utils.IterableHelper;

import java.util.ArrayList;
import java.util.List;

public class PhotoVideoGalleryContentActivity extends
		AbstractSliderActivity<Feed> {

	/**
	 * Extra keys are prefixed with the class name so they do not clash with other activities'
	 * extras.
	 */
	public static final String INTENT_EXTRA_URL = PhotoVideoGalleryContentActivity.class
			.getName() + ".INTENT_EXTRA_URL";
	public static final String INTENT_EXTRA_IS_PHOTO = PhotoVideoGalleryContentActivity.class
			.getName() + ".INTENT_EXTRA_IS_PHOTO";

	private TitledDetailWithAdsGridProcessor<Entry> gridProcessor;

	private List<Ad> getAds() {
		// A new empty list is created on every call, so the processor never receives ads from
		// here.
		return new ArrayList<Ad>();
	}

	@Override
	public void mapToView(final Feed feed) {
		// A missing extra defaults to true, which means photo mode. initializeFields uses the same
		// default, so the filter and the click starter agree.
		final boolean isPhoto = getIntent().getBooleanExtra(
				INTENT_EXTRA_IS_PHOTO, true);
		gridProcessor.mapToView(IterableHelper.getSublist(feed.getEntries(), new IterableHelper.ItemSearchCondition<Entry>(){
			public Boolean match(Entry item) {
				// In photo mode this keeps entries whose isVideo is false. In video mode it keeps
				// entries whose isVideo is true.
				return isPhoto != item.isVideo();
			}			
		}  ), getAds(), this);
	}

	@Override
	protected String getDataUrl() {
		return getIntent().getStringExtra(INTENT_EXTRA_URL);
	}

	@Override
	protected Class<Feed> getModelClass() {
		return Feed.class;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.items_category_content;
	}

	@Override
	protected void processStatusTextLine(String viewIdentifier, TextView category,
			TextView lastUpdatedInfo) {
		super.processStatusTextLine(viewIdentifier, category, lastUpdatedInfo);
		category.setText(getString(  R.string.content));
	}

	@Override
	protected void initializeFields() throws Exception {
		final List<Entry> items = new ArrayList<Entry>();
		// The same items list goes to both the processor and the starter. The starter type is
		// fixed once here from the extra.
		gridProcessor = new TitledDetailWithAdsGridProcessor<Entry>((GridView)(findViewById(R.id.itemsGrid)), items, getIntent().getBooleanExtra(
				INTENT_EXTRA_IS_PHOTO, true)? new EntryDetailsStarter((List) items):new EntryVideoStarter(items));
	}

}
