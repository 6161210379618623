/*
 * Shows the user's saved stories in a grid, a settings tab with an alert on/off spinner, and an
 * about tab with the station logo and buttons for the privacy policy and terms of service. No
 * remote model is loaded here, so the saved grid is filled by handleRefresh from ItemPersister,
 * and search also goes to ItemPersister. getCustomSpecs creates the three tabs. onTabChange wires
 * each tab's views only when that tab is selected. The about buttons fetch an XML Document when
 * clicked and open its first item's HTML in WebContentActivity.
 */
package com.syvotix.layout;

import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.android.ampml.model.Document;
import com.android.ampml.model.Item;
import com.android.ampml.service.ItemPersister;
import com.android.xml.loader.XmlDataLoaderProvider;
import com.github.droidfu.widgets.WebImageView;
import com.syvotix.R;
import com.syvotix.api.station.metadata.model.StationIcon;
import com.syvotix.cfg.ApplicationConfiguration;
import com.syvotix.layout.grid.ITitledDetail;
import com.syvotix.layout.grid.TitledDetailGridAdapter;
import com.syvotix.layout.grid.listener.ItemDetailsStarter;
import com.syvotix.service.ServicesProvider;
import com.syvotix.utils.ExceptionHelper;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class MyViewActivity extends AbstractTabBarActivity<Object> {

	/**
	 * These ids must match between getCustomSpecs, where the tabs are created, and onTabChange,
	 * where each tab's views are wired.
	 */
	public static final String TAB_ID_SAVED = "SAVED";
	public static final String TAB_ID_SETTINGS = "SETTINGS";
	public static final String TAB_ID_ABOUT = "ABOUT";

	/**
	 * Looked up once in initializeFields. If the layout has no itemsGrid view, handleRefresh only
	 * shows and hides the wait indicator.
	 */
	private GridView savedStories;

	@Override
	protected void initializeFields() throws Exception {
		super.initializeFields();
		savedStories = (GridView) this.findViewById(R.id.itemsGrid);
		// Runs right after the lookup so the saved grid is filled as soon as the fields exist.
		handleRefresh();
	}

	@Override
	public void handleRefresh() {
		showOneMomentPleaseOnUiThread();
		if (savedStories != null) {
			List<ITitledDetail> gridItems = null;
			try {
				// The cast through a raw List lets the persisted list be viewed as ITitledDetail.
				// Elements are not checked until they are used.
				gridItems = (List<ITitledDetail>) (List) ServicesProvider
						.getService(ItemPersister.class).readAllItems();
			} catch (Exception e) {
				// On failure gridItems stays null, so an existing adapter keeps its old items.
				ExceptionHelper.handleCriticalExceptionWithGenericMessage(e,
						MyViewActivity.this);
			}
			TitledDetailGridAdapter gridAdapter = (TitledDetailGridAdapter) savedStories
					.getAdapter();
			// The first refresh builds the adapter and its click listener over gridItems. Later
			// refreshes keep that adapter and replace its item list in place, unless reading failed.
			if (gridAdapter == null) {
				gridAdapter = new TitledDetailGridAdapter(this, true, gridItems);
				savedStories.setOnItemClickListener(new ItemDetailsStarter(
						(List) gridItems));
			} else if (gridItems != null) {
				List<ITitledDetail> items = gridAdapter.getItems();
				items.clear();
				items.addAll(gridItems);
			}
			// setAdapter is called on every refresh, even with the same adapter, so the grid
			// rebinds to the refilled list.
			savedStories.setAdapter(gridAdapter);
		}
		// Runs whether or not the grid exists, balancing the show call at the start.
		hideOneMomentPleaseOnUiThread();
	}

	@Override
	protected void onTabChange(String tabId) {
		super.onTabChange(tabId);
		// Views are looked up again on each change to this tab, so the spinner listener is
		// replaced every time the tab is opened.
		if (TAB_ID_SETTINGS.equals(tabId)) {
			final Spinner spinner = (Spinner) findViewById(R.id.spinnerToggleAlerts);
			// Position 1 means alerts on and position 0 means off. For example, alerting on
			// selects position 1.
			spinner.setSelection(ApplicationConfiguration.getInstance()
					.isAlertingOn() ? 1 : 0);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// This uses the same mapping in reverse: choosing position 1 calls
					// toggleAlertingMode(true), and any other position passes false.
					ApplicationConfiguration.getInstance().toggleAlertingMode(
							position == 1);
				}

				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		} else if (TAB_ID_ABOUT.equals(tabId)) {
			WebImageView logo = (WebImageView) this
					.findViewById(R.id.imageAboutHead);
			String largeImageUrl = ApplicationConfiguration.getInstance()
					.getStationLogoUrl(
							StationIcon.StationIconIdentifier.LARGE);
			// Both image views use the same large logo URL. Without one, both keep their layout
			// content.
			if (largeImageUrl != null) {
				logo.setImageUrl(largeImageUrl);
				logo.loadImage();

				WebImageView leftLogo = (WebImageView) findViewById(R.id.imageLableLeft);
				leftLogo.setImageUrl(largeImageUrl);
				leftLogo.loadImage();
			}
			final Button privacyPolicyButton = (Button) findViewById(R.id.btnPrivacyPolicy);
			// URL and title are read when the tab opens and fixed in the listener. A changed
			// configuration URL is picked up on the next visit to the tab.
			privacyPolicyButton.setOnClickListener(new TermsOfServicePrivacyPolicyStarter(
					ApplicationConfiguration.getInstance().getPrivacyPolicyUrl(),
					getString(R.string.privacy_policy)));

			final Button termsOfServiceButton = (Button) findViewById(R.id.btnTermsOfService);
			termsOfServiceButton.setOnClickListener(new TermsOfServicePrivacyPolicyStarter(
					ApplicationConfiguration.getInstance().getTermsOfSevicesUrl(),
					getString(R.string.terms_of_service_title)));
		}
	}

	/**
	 * Click handler that loads an XML Document from its URL and opens the first item's text in
	 * WebContentActivity under the given title.
	 */
	private final class TermsOfServicePrivacyPolicyStarter implements
	View.OnClickListener {
		private final String url;
		private final String title;

		public TermsOfServicePrivacyPolicyStarter(String url, String title) {
			this.url = url;
			this.title = title;
		}
		public void onClick(View v) {
			showOneMomentPlease();
			try {
				Document document = XmlDataLoaderProvider
						.getLoaderFor(Document.class).loadData(url);
				// Only a document with at least one item opens a page. Any other result ends
				// silently once the indicator is hidden.
				if(document !=null && document.getItemsList()!=null && document.getItemsList().getItems()!=null && !document.getItemsList().getItems().isEmpty()){
					// The first item's text is HTML-unescaped before it is passed on. For example,
					// "&lt;p&gt;" becomes "<p>".
					startActivityWithExtra(WebContentActivity.class, new Pair<String, String>(WebContentActivity.INTENT_EXTRA_CONTENT, StringEscapeUtils.unescapeHtml(document.getItemsList().getItems().get(0).getTextWithHtml())),
							new Pair<String, String>(WebContentActivity.INTENT_EXTRA_TITLE, title));
				}
			} catch (Exception e) {
				// A load or parse failure is reported as not critical with the error_load_data
				// message, and the screen stays open.
				ExceptionHelper.handleNotCriticalException(e, R.string.error_load_data, true, MyViewActivity.this); 
			} finally{
				// Hides the indicator after success, an empty document or an exception.
				hideOneMomentPlease();
			}				
		}
	}
	

	@Override
	protected List<TabHost.TabSpec> getCustomSpecs(TabHost tabs) {
		// The three tabs are appended after the parent's specs, in the order saved, settings,
		// about.
		List<TabHost.TabSpec> result = super.getCustomSpecs(tabs);
		result.add(getCustomTabSpec(tabs, TAB_ID_SAVED,
				R.layout.my_view_tab_content_saved, R.drawable.btn_saved_on,
				R.drawable.btn_saved_off));
		result.add(getCustomTabSpec(tabs, TAB_ID_SETTINGS,
				R.layout.my_view_tab_content_settings,
				R.drawable.btn_settings_on, R.drawable.btn_settings_off));
		result.add(getCustomTabSpec(tabs, TAB_ID_ABOUT,
				R.layout.my_view_tab_content_about, R.drawable.btn_about_on,
				R.drawable.btn_about_off));
		return result;
	}

	@Override
	protected Boolean hasStatusTextLine() {
		return false;
	}

	@Override
	protected String getDataUrl() {
		// A null data URL and a null model class mean no remote model is fetched, which is why
		// mapToView does nothing.
		return null;
	}

	@Override
	protected Class<Object> getModelClass() {
		return null;
	}

	@Override
	public void mapToView(Object model) {
		// noaction
	}

	@Override
	public List<Item> getSearchItems(String searchKeyword) throws Exception {
		// Search runs over the locally persisted items, not over a server feed.
		return ServicesProvider.getService(ItemPersister.class)
				.searchItems(searchKeyword);
	}

	@Override
	protected void updateSliderButtonsState() {
		// The user button is marked as selected before the parent applies the button states.
		setSelectedSliderItemId(R.id.navigationBarButtonUser);
		super.updateSliderButtonsState();
	}

	/**
	 * Sends the station email intent. The View argument is not used.
	 */
	public void sendFeedback(View view) {
		startActivity(ApplicationConfiguration.getInstance()
				.getSendEmailToStationIntent());
	}

}
