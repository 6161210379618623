/*
 * Builds a tabbed screen on top of the slider activity. initializeFields prepares the TabHost,
 * adds the subclass's tabs from getCustomSpecs and then a search tab, and fills the top bar with
 * weather and the station name. Each tab change records the tab id, reports a page view for every
 * change after the first, and refreshes the status line. A search reads the keyword field, runs
 * the subclass's getSearchItems on a background task and binds the results to a list whose clicks
 * open item details. Pressing Done in the keyword field takes the same path as the search button.
 * The getCustomTabSpec overloads build tab specs whose indicator switches between two drawables by
 * selection state.
 */
package com.syvotix.layout;

import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.android.ampml.model.Document;
import com.android.ampml.model.Item;
import com.android.ampml.model.ItemType;
import com.android.ampml.utils.AmpmlDocumentHelper;
import com.android.xml.loader.XmlDataLoaderProvider;
import com.github.droidfu.widgets.WebImageView;
import com.syvotix.R;
import com.syvotix.cfg.ApplicationConfiguration;
import com.syvotix.layout.grid.TitledDetailGridAdapter;
import com.syvotix.layout.grid.listener.ItemDetailsStarter;
import com.syvotix.omniture.IUserBehaviourTracker;
import com.syvotix.service.ServicesProvider;
import com.syvotix.utils.ExceptionHelper;
import com.syvotix.utils.WeatherInformationRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the search through getSearchItems and can add their own tabs by overriding
 * getCustomSpecs.
 */
public abstract class AbstractTabBarActivity<ModelType> extends AbstractSliderActivity<ModelType> {
	/**
	 * Tag of the search tab, so onTabChange receives this id when the search tab is picked.
	 */
	protected static final String TAB_ID_SEARCH = "SEARCH";

	/**
	 * Stays null until the first onTabChanged callback; onTabChange uses that null to skip
	 * tracking for the initial selection.
	 */
	private String currentTabId;
	
	@Override
	protected void initializeFields() throws Exception {
		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);	
		// A TabHost found with findViewById needs setup() before any tab is added.
		tabHost.setup();
		
		// Registered before any tab is added, so the automatic selection of the first added tab
		// also reaches onTabChange.
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				onTabChange(tabId);
			}
		});
		
		tabHost.getTabWidget().setDividerDrawable(R.drawable.divider);
		
		// A null or empty list leaves the search tab as the only tab.
		List<TabSpec> customSpecs = getCustomSpecs(tabHost);
		if (customSpecs != null && !customSpecs.isEmpty()) {
			for (TabSpec tabSpec : customSpecs) {
				tabHost.addTab(tabSpec);
			}
		}
		// The search tab comes after the screen's own tabs, so the first of those stays selected.
		tabHost.addTab(getSearchTabSpec(tabHost));
		
		processTopBar();
	}

	/**
	 * The search button is stored as the keyword field's tag so the Done handler can hand it to
	 * buttonSearchOnClick, which uses it to dismiss the keyboard.
	 */
	protected TabSpec getSearchTabSpec(TabHost tabHost) {
		View tabContent = LayoutInflater.from(this).inflate(R.layout.tab_bar_search_content, null);
		
		EditText editText = (EditText) tabContent.findViewById(R.id.searchKeyword);
		editText.setTag(tabContent.findViewById(R.id.buttonSearch));
		editText.setOnEditorActionListener(new OnDoneSearchCaller());
		
		// The same drawable is given for the selected and unselected states, so the search icon
		// does not change on selection; its indicator is fixed at 40 by 40 dp.
		return getCustomTabSpec(tabHost, TAB_ID_SEARCH, tabContent, R.drawable.btn_search, R.drawable.btn_search, 40, 40);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.tab_bar;
	}

	protected void onTabChange(String tabId) {
		// Read before setCurrentTabId overwrites it; otherwise the first selection would count as
		// a later change and be tracked.
		boolean notInitial = getCurrentTabId() != null;
		setCurrentTabId(tabId);
		
		if (notInitial) {
			trackPage();
		}
		
		refreshStatusTextLineState();
	}

	@Override
	public void refreshStatusTextLineState() {
		super.refreshStatusTextLineState();
		
		View separator = findViewById(R.id.statusTextLine);
		// The status line view is optional; a layout without it is skipped.
		if (separator != null) {		
			separator.setVisibility(hasStatusTextLine() ? View.VISIBLE : View.GONE);
		}
	}

	protected void processTopBar() {
		WebImageView weatherImage = (WebImageView) findViewById(R.id.wetherImage);
		TextView temperature = (TextView) findViewById(R.id.temperature);
		// The renderer receives the weather image and temperature views as one pair and fills
		// both.
		new WeatherInformationRenderer().execute(new Pair<WebImageView, TextView>(weatherImage, temperature));
		
		TextView textStationName = (TextView) findViewById(R.id.textStationName);
		textStationName.setText(ApplicationConfiguration.getInstance().getStationMetadata().getName());
	}	

	public void onWeatherClick(View view) {
		// The weather document is loaded on a background task; the screen starts on the UI thread.
		(new AsyncTask<Object, Object, Document>() {
			// Carries a load failure from the background thread to onPostExecute, which runs on
			// the UI thread.
			private Exception e;

			@Override
			protected Document doInBackground(Object... objects) {
				try {
					return XmlDataLoaderProvider.getLoaderFor(Document.class).loadData(ApplicationConfiguration.getInstance().getWeatherDataUrl());
				} catch (Exception exc) {
					this.e = exc;
					return null;
				}
			}

			@Override
			protected void onPostExecute(Document document) {
				try {
					if (e != null) {
						// Rethrown so load and parse failures both end in the single non-critical
						// error message below.
						throw e;
					}
					List<Item> conditions = AmpmlDocumentHelper.getItemsOfType(ItemType.conditions, document);

					// No conditions item means nothing opens and no message is shown; only the
					// first conditions item is used.
					if (conditions != null && !conditions.isEmpty()) {
						ItemDetailsStarter.startItemDetails(conditions.get(0), null, AbstractTabBarActivity.this, null);
					}
				} catch (Exception exc) {
					ExceptionHelper.handleNotCriticalException(exc, R.string.error_load_weather, true, AbstractTabBarActivity.this);
				}
			}
		}).execute();
	}

	/**
	 * Default adds no tabs, giving a screen with the search tab alone.
	 */
	protected List<TabSpec> getCustomSpecs(TabHost tabHost) {
		return new ArrayList<TabSpec>();
	}

	/**
	 * Inflates the given indicator layout and delegates to the view-based overload.
	 */
	protected final TabSpec getCustomTabSpec(TabHost tabHost, String tag, View content, int tabLayout) {
		return getCustomTabSpec(tabHost, tag, content, LayoutInflater.from(this).inflate(tabLayout, null));
	}
		
	/**
	 * The content factory returns the same view every time, so the content is built once, when the
	 * spec is made.
	 */
	protected final TabSpec getCustomTabSpec(TabHost tabHost, String tag, View content, View tabIndicator) {
		TabSpec newTabSpec = tabHost.newTabSpec(tag);
		
		return newTabSpec.setContent(new TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return content;
			}
		}).setIndicator(tabIndicator);
	}
	
	/**
	 * Without a size, the indicator keeps the size from the tab_indicator layout.
	 */
	protected final TabSpec getCustomTabSpec(TabHost tabHost, String tag, int content, int onActivityResourceId, int offActivityResourceId) {
		return getCustomTabSpec(tabHost, tag, content, onActivityResourceId, offActivityResourceId, null, null);
	}

	protected final TabSpec getCustomTabSpec(TabHost tabHost, String tag, View content, int onActivityResourceId, int offActivityResourceId) {
		return getCustomTabSpec(tabHost, tag, content, onActivityResourceId, offActivityResourceId, null, null);
	}

	/**
	 * Inflates the content layout, then builds an indicator whose background follows the selection
	 * state. Both sizes must be non-null; if either is null both are ignored. Sizes are converted
	 * from dp to pixels and truncated: 40 dp at density 1.5 gives 60 px, at 1.33 gives 53 px.
	 */
	protected final TabSpec getCustomTabSpec(TabHost tabHost, String tag, int content, int onActivityResourceId, int offActivityResourceId, Integer indicatorWidhtDP, Integer indicatorHeightDP) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		// The negated state_selected entry below matches any unselected state, so the two entries
		// together cover every state.
		stateListDrawable.addState(new int[] { android.R.attr.state_selected }, getResources().getDrawable(onActivityResourceId));		
		stateListDrawable.addState(new int[] { -android.R.attr.state_selected }, getResources().getDrawable(offActivityResourceId));
		
		LinearLayout linearLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
		if (indicatorWidhtDP != null && indicatorHeightDP != null) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorWidhtDP, metrics), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeightDP, metrics));
			linearLayout.setLayoutParams(layoutParams);
		}

		linearLayout.setBackgroundDrawable(stateListDrawable);
		
		return getCustomTabSpec(tabHost, tag, LayoutInflater.from(this).inflate(content, null), linearLayout);
	}

	/**
	 * Same as the overload above, but takes an already built content view.
	 */
	protected final TabSpec getCustomTabSpec(TabHost tabHost, String tag, View content, int onActivityResourceId, int offActivityResourceId, Integer indicatorWidhtDP, Integer indicatorHeightDP) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_selected }, getResources().getDrawable(onActivityResourceId));		
		stateListDrawable.addState(new int[] { -android.R.attr.state_selected }, getResources().getDrawable(offActivityResourceId));
		
		LinearLayout linearLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
		if (indicatorWidhtDP != null && indicatorHeightDP != null) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorWidhtDP, metrics), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeightDP, metrics));
			linearLayout.setLayoutParams(layoutParams);
		}

		linearLayout.setBackgroundDrawable(stateListDrawable);
		
		return getCustomTabSpec(tabHost, tag, content, linearLayout);
	}

	protected void setCurrentTabId(String currentTabId) {
		this.currentTabId = currentTabId;
	}

	public String getCurrentTabId() {
		return currentTabId;
	}
		
    /**
     * Hides the keyboard and shows the waiting indicator on the UI thread before the search starts
     * in the background.
     */
    public final void buttonSearchOnClick(View searchButton) {
		dismissKeyboard(searchButton);
		showOneMomentPlease();
		
		(new AsyncTask<Object, Object, List<Item>>() {
			private Exception e;
			// Keeps the keyword read in doInBackground for use in onPostExecute, where it is shown
			// and tracked.
			private String searchKeyword;
			
			@Override
			protected List<Item> doInBackground(Object... objects) {
				EditText searchLabel = (EditText) findViewById(R.id.searchKeyword);
				searchKeyword = (searchLabel).getText().toString();
				
				List<Item> searchResult = null;
				try {
					searchResult = getSearchItems(searchKeyword);
				} catch (Exception exc) {
					this.e = exc;
				}
				
				// Null when getSearchItems threw; onPostExecute checks the stored exception first.
				return searchResult;
			}
			
			@Override
			protected void onPostExecute(List<Item> searchResult) {
				// A failure shows the generic critical message; a null result with no failure
				// changes nothing on screen.
				if (e != null) {
					ExceptionHelper.handleCriticalExceptionWithGenericMessage(e, AbstractTabBarActivity.this);
				} else if (searchResult != null) {                    
					mapSearchResult(searchResult, searchKeyword);
                    hideOneMomentPleaseOnUiThread();
                    
                    // Reports the keyword, an empty string and the number of results.
                    ServicesProvider.getService(IUserBehaviourTracker.class).trackSearchEvent(searchKeyword, "", searchResult.size());
				}
			}
		}).execute(this);
	}

	/**
	 * Builds a new adapter on each search, so earlier results are replaced; the click listener is
	 * built from the adapter's own item list.
	 */
	protected void mapSearchResult(List<Item> searchResult, String searchKeyword) {
		ListView searchListWithSections = (ListView) findViewById(R.id.searchListWithSections);
		TitledDetailGridAdapter<Item> adapter = new TitledDetailGridAdapter<Item>(context, false, searchResult);
		searchListWithSections.setAdapter(adapter);
		searchListWithSections.setOnItemClickListener(new ItemDetailsStarter(adapter.getItems()));
	}

	/**
	 * Runs on a background thread; a thrown exception leads to the generic critical error and a
	 * null result shows nothing.
	 */
	public abstract List<Item> getSearchItems(String searchKeyword) throws Exception;
	
	/**
	 * Reaches the activity through the field's context, which must therefore be an
	 * AbstractTabBarActivity.
	 */
	private static class OnDoneSearchCaller implements OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
			// Only the Done action starts a search; returning false leaves the action to the
			// default handling as well.
			if (EditorInfo.IME_ACTION_DONE == actionId) {
				((AbstractTabBarActivity<?>) view.getContext()).buttonSearchOnClick((View) view.getTag());
			}
			
			return false;
		}
	}
}
