/*
 * Shows a category's items in a grid, with ads injected, from a Document loaded from the URL
 * passed in the intent. The first load picks a flat item adapter when items exist and a sectioned
 * adapter otherwise. A later load builds a new sectioned adapter when sections are present;
 * otherwise it refills the item and ad lists of the existing adapter and refreshes it. The status
 * line's section name is always set to the news label.
 */
package com.syvotix.layout;

import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.ampml.model.Ad;
import com.android.ampml.model.Document;
import com.android.ampml.model.Item;
import com.android.ampml.model.Section;
import com.syvotix.R;
import com.syvotix.layout.grid.AdInjectionListAdapter;
import com.syvotix.layout.grid.AdsListGridAdapter;
import com.syvotix.layout.grid.SeparatedListAdapter;
import com.syvotix.layout.grid.TitledDetailGridAdapter;
import com.syvotix.layout.grid.listener.ItemDetailsStarter;

import java.util.ArrayList;
import java.util.List;

public class CategoryItemsListActivity extends AbstractSliderActivity<Document> {
	/**
	 * getDataUrl reads the list URL from this key; without the extra it returns null.
	 */
	public static final String INTENT_EXTRA_CATEGORY_CONTENT_LIST_URL = CategoryItemsListActivity.class.getName() + ".CATEGORY_CONTENT_LIST_URL";
	public static final String INTENT_EXTRA_CATEGORY_SECTION = CategoryItemsListActivity.class.getName() + ".CATEGORY_SECTION";

	private GridView itemsGridView;

	@Override
	protected void initializeFields() {
		itemsGridView = (GridView) findViewById(R.id.itemsGrid);
	}

	@Override
	protected void processStatusTextLine(String viewIdentifier, TextView sectionName, TextView updatedTextView) {
		super.processStatusTextLine(viewIdentifier, sectionName, updatedTextView);
		sectionName.setText(R.string.news);
	}

	@Override
	public void mapToView(Document document) {
		// Nothing to show leaves the grid as it is, including any adapter from an earlier load.
		if (document==null || document.getItemsList()==null || (document.getItemsList().getItems()==null && document.getItemsList().getSections()==null)) {
			return;
		}
		
		ListAdapter listAdapter = itemsGridView.getAdapter();
		
		List<Section> sections = document.getItemsList().getSections();
		List<Ad> ads = document.getAds();
		List<Item> items = document.getItemsList().getItems();
		
		if (listAdapter == null) {
			if (items != null && !items.isEmpty()) {
				TitledDetailGridAdapter<Item> titledDetailGridAdapter = new TitledDetailGridAdapter<Item>(this, false, items);
				// A null ad list is replaced by an empty one so the ad adapter always gets a list.
				AdsListGridAdapter adsListGridAdapter = new AdsListGridAdapter(ads != null ? ads : new ArrayList<Ad>(), R.layout.row_html_ad, R.raw.html_ad_temaplate, R.id.webViewRowAd, "ADS", this);
				
				// init() returns the adapter itself, which allows the assignment on the same line.
				listAdapter = new AdInjectionListAdapter(titledDetailGridAdapter, adsListGridAdapter).init(); 
				((AdInjectionListAdapter)listAdapter).setItemClickListeners(new ItemDetailsStarter(items), null);
			} else if (sections != null && !sections.isEmpty()) {
				// Sections are used on the first load only when there are no items.
				listAdapter = getSectionsAdapter(sections, ads);
			}
		} else {
			// Any non-null section list, even an empty one, replaces the current adapter with a
			// new one.
			if (sections != null) {
				listAdapter = getSectionsAdapter(sections, ads);
			} else {
				// Expects the item adapter at index 0 and the ad adapter at index 1, as the flat
				// branch above creates them.
				ListAdapter[] adapters = ((AdInjectionListAdapter)listAdapter).getAdapters();
								
				List<Item> storedItems = ( (TitledDetailGridAdapter<Item>)adapters[0] ).getItems();				
				// Cleared before refilling, so an empty or null item list leaves the grid with no
				// items; the ads below follow the same rule.
				storedItems.clear();
				if (items != null && !items.isEmpty()) {
					storedItems.addAll(items);
				}
				
				List<Ad> storedAds = ( (AdsListGridAdapter)adapters[1] ).getAds();				
				storedAds.clear();
				if (ads != null && !ads.isEmpty()) {
					storedAds.addAll(ads);
				}
				((AdInjectionListAdapter)listAdapter).refresh();
			}
		}
		
		itemsGridView.setAdapter(listAdapter);
		// Click handling is installed only when the adapter itself acts as the item click
		// listener.
		if (listAdapter instanceof AdapterView.OnItemClickListener) {
			itemsGridView.setOnItemClickListener((AdapterView.OnItemClickListener)listAdapter);
		}
	}

	/**
	 * Adds one titled adapter per section under the section's name; the click listener gets the
	 * combined item list of all sections.
	 */
	private ListAdapter getSectionsAdapter(List<Section> sections, List<Ad> ads) {
		SeparatedListAdapter<Item> sectionsAdapter = new SeparatedListAdapter<Item>(context);
		
		if (sections != null && !sections.isEmpty()) {
			for (Section currentSection : sections) {
				sectionsAdapter.addSection(currentSection.getSectionName(), new TitledDetailGridAdapter<Item>(this, false, currentSection.getItems()));
			}
		}
	
		ListAdapter result = new AdInjectionListAdapter(sectionsAdapter, new AdsListGridAdapter(ads, R.layout.row_html_ad, R.raw.html_ad_temaplate, R.id.webViewRowAd, context)).init(); 
		
		((AdInjectionListAdapter)result).setItemClickListeners(new ItemDetailsStarter(sectionsAdapter.getItems()), null);
		
		return result;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.items_category_content;
	}

	@Override
	protected Class<Document> getModelClass() {
		return Document.class;
	}

	@Override
	protected String getDataUrl() {
		return this.getIntent().getStringExtra(INTENT_EXTRA_CATEGORY_CONTENT_LIST_URL);
	}
}
