/*
 * Runs a three-tab home screen. The top stories and weather tabs each show a grid headed by a
 * rotating banner gallery, and the More tab shows sectioned lists; all of them mix in ads from
 * AMPML documents. getCustomSpecs inflates the tab contents and also starts the background loads
 * for the weather and More tabs. On the first mapping for a grid, a nested adapter is built whose
 * inner lists are stored under a prefix plus the tab id. Later mappings refill those lists through
 * the composite model. Banner rotation is started and stopped by lifecycle callbacks, tab changes
 * and grid scrolling.
 */
package com.syvotix.layout;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.ampml.model.Ad;
import com.android.ampml.model.Document;
import com.android.ampml.model.Item;
import com.android.ampml.model.ItemType;
import com.android.ampml.model.Section;
import com.android.ampml.utils.AmpmlDocumentHelper;
import com.android.xml.loader.XmlDataLoaderProvider;
import com.syvotix.R;
import com.syvotix.cfg.ApplicationConfiguration;
import com.syvotix.layout.grid.AbstractMultipleViewGridAdapter;
import com.syvotix.layout.grid.AdInjectionListAdapter;
import com.syvotix.layout.grid.AdsListGridAdapter;
import com.syvotix.layout.grid.CarouselGridItemAdapter;
import com.syvotix.layout.grid.HeadersSectionsAdapter;
import com.syvotix.layout.grid.SeparatedListAdapter;
import com.syvotix.layout.grid.TitledDetailGridAdapter;
import com.syvotix.layout.grid.listener.ItemDetailsStarter;
import com.syvotix.utils.ExceptionHelper;
import com.syvotix.utils.IterableHelper;
import com.syvotix.utils.ListBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeActivity extends AbstractTabBarActivity<Document> {

  public static final String TAB_ID_TOP_STORIES = "TOP STORIES";
  public static final String TAB_ID_WEATHER = "WEATHER";
  public static final String TAB_ID_MORE = "MORE";

  /**
   * Adapter id prefixes. Each is joined with the tab id, so the two grids' lists get separate
   * keys, such as gridAdapter_WEATHER. refreshAdapterModel finds the lists again by the same keys.
   */
  private static final String GRID_ADAPTER_PREFIX = "gridAdapter_";
  private static final String GRID_ADS_ADAPTER_PREFIX = "gridAdsAdapter_";
  private static final String BANNER_ADAPTER_PREFIX = "bannerAdapter_";
  private static final String BANNER_ADS_ADAPTER_PREFIX = "bannerAdsAdapter_";

  private GridView topStoriesGrid;
  private GridView weatherGrid;

  /**
   * Set in the weather loader's onPostExecute whether the load failed or succeeded.
   * WaitForWeatherLoadingComplete polls it to know when to hide the wait indicator.
   */
  private volatile boolean isWeatherInitialized;

  @Override
  protected void onStop() {
    super.onStop();
    stopScrolling();
  }

  @Override
  protected void onPause() {
    super.onPause();
    stopScrolling();
  }

  @Override
  protected void onResume() {
    super.onResume();
    startScrolling();
    hideOneMomentPlease();
  }

  private void startScrolling() {
    // Only the visible tab's gallery is rotated. The More tab has no gallery, so nothing starts
    // for it.
    if (TAB_ID_TOP_STORIES.equals(getCurrentTabId())) {
      startScrolling(topStoriesGrid);
    }
    else
      if (TAB_ID_WEATHER.equals(getCurrentTabId())) {
        startScrolling(weatherGrid);
      }
  }

  public void stopScrolling() {
    stopScrolling(topStoriesGrid);
    stopScrolling(weatherGrid);
  }

  private void startScrolling(GridView gridView) {
    CarouselGridItemAdapter.RotateGallery.start(getGallery(gridView));
  }

  /**
   * Rotation is stopped only by clearing the gallery's tag. A grid that is null or has no adapter
   * is skipped.
   */
  private void stopScrolling(GridView gridView) {
    Gallery gallery = getGallery(gridView);
    if (gallery != null) {
      gallery.setTag(null);
    }
  }

  private Gallery getGallery(GridView gridView) {
    // The banner is the header at adapter position 0. The gallery is looked up in the view the
    // adapter returns for that position. Null is returned while the grid has no adapter.
    return (gridView != null && gridView.getAdapter() != null) ? (Gallery)gridView.getAdapter()
        .getView(0, null, gridView).findViewById(R.id.topStoriesGallery)
        : null;
  }

  @Override
  public void mapToView(Document model) {
    mapToView(model, getCurrentTabId());
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  public void mapToView(Document model, String tabId) {
    if (model != null) {
      // The More tab maps into the list view found by id. Any tab id other than More and top
      // stories maps to the weather grid.
      if (TAB_ID_MORE.equals(tabId)) {
        mapMoreTab(model, (ListView)findViewById(R.id.moreTabListWithSections));
      }
      else {
        boolean shouldStartTopStoriesScrolling = false;
        GridView view = null;
        if (TAB_ID_TOP_STORIES.equals(tabId)) {
          view = topStoriesGrid;
        }
        else {
          view = weatherGrid;
        }

        if (view != null) {
          AbstractMultipleViewGridAdapter<?> adapter = (AbstractMultipleViewGridAdapter<?>)view.getAdapter();

          List<Item> bannerList = model.getFeaturedItems();

          // Ads targeted at "featured" go to the banner carousel. Ads targeted at "list" are
          // collected below for the grid.
          List<Ad> advertisements =
              IterableHelper.getSublist(model.getAds(), new IterableHelper.ItemSearchCondition<Ad>() {

                @Override
                public Boolean match(Ad item) {
                  return ("featured".equals(item.getTarget()));
                }
              });

          // On the weather tab the first two featured ads are pinned to positions 2 and 4. For
          // example, one ad gets 2, and three ads get 2, 4 and their own position for the third.
          if (TAB_ID_WEATHER.equals(tabId)) {
            if (advertisements.size() == 1) {
              advertisements.get(0).setPosition("2");
            }
            if (advertisements.size() >= 2) {
              advertisements.get(0).setPosition("2");
              advertisements.get(1).setPosition("4");
            }
          }

          // A missing items list becomes an empty list, so the grid adapter always receives a
          // list.
          List<Item> itemsList =
              model.getItemsList() != null ? model.getItemsList().getItems() : new ArrayList<Item>();

          List<Ad> gridAdvertisements =
              IterableHelper.getSublist(model.getAds(), new IterableHelper.ItemSearchCondition<Ad>() {

                @Override
                public Boolean match(Ad item) {
                  return ("list".equals(item.getTarget()));
                }
              });

          // First mapping for this grid. A carousel header is placed over a detail grid that has
          // list ads injected into it. Each inner list is registered under its prefixed id so
          // later mappings can refill it.
          if (adapter == null) {
            if (TAB_ID_TOP_STORIES.equals(tabId)) {
              // Only a newly built top-stories adapter starts rotation here. The weather grid
              // starts rotating when its tab is selected.
              shouldStartTopStoriesScrolling = true;
            }
            TitledDetailGridAdapter<Item> detailsAdapter =
                new TitledDetailGridAdapter<Item>(this, false, GRID_ADAPTER_PREFIX + tabId, itemsList);
            AdsListGridAdapter gridAdsListAdapter = new AdsListGridAdapter(gridAdvertisements,
                                                                           R.layout.row_html_ad,
                                                                           R.raw.html_ad_temaplate,
                                                                           R.id.webViewRowAd,
                                                                           GRID_ADS_ADAPTER_PREFIX
                                                                               + tabId, this);
            AdInjectionListAdapter gridDetailAdsAdapter =
                new AdInjectionListAdapter(detailsAdapter, gridAdsListAdapter).init();
            gridDetailAdsAdapter.setItemClickListeners(new ItemDetailsStarter(itemsList), null);
            CarouselGridItemAdapter bannerAdapter =
                new CarouselGridItemAdapter((List)bannerList, advertisements, BANNER_ADAPTER_PREFIX
                    + tabId, BANNER_ADS_ADAPTER_PREFIX + tabId);
            adapter =
                new HeadersSectionsAdapter(bannerAdapter, gridDetailAdsAdapter).init();
            // The outer header adapter is given the inner ads adapter as its second listener and
            // is set as the grid's click listener. Grid clicks therefore reach the
            // ItemDetailsStarter set on the inner adapter.
            adapter.setItemClickListeners(null, gridDetailAdsAdapter);
            view.setAdapter(adapter);
            view.setOnItemClickListener(adapter);
            // Stops banner rotation when the header scrolls away and restarts it when position 0
            // is first again.
            view.setOnScrollListener(new BannerGalleryPositionListener());

          }
          else {
            // Later mappings keep the existing adapter: each list is found by its key, refilled in
            // place, and then refresh is called.
            Map<String, List<Object>> compositModel = adapter.getCompositModel();
            refreshAdapterModel(BANNER_ADAPTER_PREFIX + tabId, (List)bannerList, compositModel);
            refreshAdapterModel(BANNER_ADS_ADAPTER_PREFIX + tabId, (List)advertisements, compositModel);
            refreshAdapterModel(GRID_ADAPTER_PREFIX + tabId, (List)itemsList, compositModel);
            refreshAdapterModel(GRID_ADS_ADAPTER_PREFIX + tabId, (List)gridAdvertisements, compositModel);

            adapter.refresh();
          }
          view.setAdapter(adapter);

          // startScrolling
          if (shouldStartTopStoriesScrolling) {
            startScrolling(topStoriesGrid);
          }
        }

      }
    }
  }

  /**
   * Copies updatedList into the list already stored under adapterId, keeping that list object, so
   * the adapters that hold it see the new items.
   */
  private void refreshAdapterModel(String adapterId, List<Object> updatedList,
      Map<String, List<Object>> compositModel) {
    // A key absent from the composite model leaves that list untouched, and so does the list
    // itself (the same cached document mapped again, as offline).
    List<Object> model = compositModel.get(adapterId);
    if (model != null && model != updatedList) {
      // The list is cleared before copying, which is why an identical list is skipped: clearing
      // updatedList itself would leave nothing to copy back.
      model.clear();
      model.addAll(updatedList);
    }
  }

  /**
   * Loads the weather document in the background, once, when the tabs are created. The weather
   * grid can be filled before its tab is opened. The flag is set after a failure as well as after
   * a success, which releases the wait indicator either way.
   */
  private void startWeatherLoading() {
    AsyncTask<Object, Object, Document> loading = new AsyncTask<Object, Object, Document>() {

      private Throwable e;

      @Override
      protected Document doInBackground(Object... params) {
        Document data = null;
        try {
          data =
              XmlDataLoaderProvider.getLoaderFor(Document.class).loadData(ApplicationConfiguration
                  .getInstance().getWeatherDataUrl());
        }
        catch (Throwable t) {
          // The failure is kept here and reported later in onPostExecute, on the UI thread.
          e = t;
          t.printStackTrace();
        }
        return data;
      }

      @Override
      protected void onPostExecute(Document result) {
        if (e != null) {
          ExceptionHelper
              .handleNotCriticalException(e, "Asynchronous weather data loading failed.",
                                          HomeActivity.this);
        }
        else
          if (result != null) {
            // Maps to the weather tab by explicit id, whatever tab is current.
            mapToView(result, TAB_ID_WEATHER);
          }
        isWeatherInitialized = true;
      }
    };
    loading.execute();
  }

  @Override
  protected void onTabChange(String tabId) {
    super.onTabChange(tabId);

    // Leaving for the More tab stops both galleries. Switching between the grid tabs stops the
    // hidden grid's gallery and starts the shown one.
    if (TAB_ID_MORE.equals(tabId)) {
      stopScrolling();
    }
    else
      if (TAB_ID_TOP_STORIES.equals(tabId)) {
        stopScrolling(weatherGrid);
        startScrolling(topStoriesGrid);
      }
      else
        if (TAB_ID_WEATHER.equals(tabId)) {
          // If the background weather load has not finished, a wait indicator is shown. It is
          // polled until isWeatherInitialized turns true.
          if (!isWeatherInitialized) {
            showOneMomentPlease();
            new WaitForWeatherLoadingComplete().execute();
          }

          stopScrolling(topStoriesGrid);
          startScrolling(weatherGrid);
        }
  }

  @Override
  protected String getDataUrl() {
    // An unknown tab id yields null.
    String url = null;
    if (TAB_ID_TOP_STORIES.equals(getCurrentTabId())) {
      url = ApplicationConfiguration.getInstance().getStoryDataUrl();
    }
    else
      if (TAB_ID_WEATHER.equals(getCurrentTabId())) {
        url = ApplicationConfiguration.getInstance().getWeatherDataUrl();
      }
      else
        if (TAB_ID_MORE.equals(getCurrentTabId())) {
          url = ApplicationConfiguration.getInstance().getMoreTabSectionsDataUrl();
        }
    return url;
  }

  @Override
  protected List<TabHost.TabSpec> getCustomSpecs(TabHost tabs) {
    List<TabHost.TabSpec> customSpecs = super.getCustomSpecs(tabs);

    // Both tabs inflate the same layout and look up the same grid id. Separate inflations give two
    // independent grids.
    View topStoriesView = getLayoutInflater().inflate(R.layout.home_tab_content_top_stories, null);
    View weatherView = getLayoutInflater().inflate(R.layout.home_tab_content_top_stories, null);

    topStoriesGrid = (GridView)topStoriesView.findViewById(R.id.topStoriesGrid);
    weatherGrid = (GridView)weatherView.findViewById(R.id.topStoriesGrid);

    // Started only after weatherGrid is assigned, so that the loaded result has a grid to map
    // into; mapToView skips a null grid.
    startWeatherLoading();

    customSpecs.add(getCustomTabSpec(tabs,
                                     TAB_ID_TOP_STORIES,
                                     topStoriesView,
                                     R.drawable.btn_top_stories_on,
                                     R.drawable.btn_top_stories_off));
    customSpecs.add(getCustomTabSpec(tabs,
                                     TAB_ID_WEATHER,
                                     weatherView,
                                     R.drawable.btn_weather_on,
                                     R.drawable.btn_weather_off));

    View moreTabView = LayoutInflater.from(this).inflate(R.layout.home_tab_content_more, null);
    // The More tab is filled by its own background load as soon as its view is created.
    fillMoreTab((ListView)moreTabView.findViewById(R.id.moreTabListWithSections));

    customSpecs.add(getCustomTabSpec(tabs,
                                     TAB_ID_MORE,
                                     moreTabView,
                                     R.drawable.btn_more_on,
                                     R.drawable.btn_more_off,
                                     null,
                                     null));

    return customSpecs;
  }

  private void fillMoreTab(ListView list) {
    new AsyncTask<ListView, Object, Object>() {

      private Exception exception;
      private Context activity;

      @Override
      protected Object doInBackground(ListView... params) {
        // The context is read from the list and kept only for the error report in onPostExecute.
        activity = params[0].getContext();
        try {
          return XmlDataLoaderProvider.getLoaderFor(Document.class)
                  .loadData(ApplicationConfiguration.getInstance().getMoreTabSectionsDataUrl());
        }
        catch (Exception e) {
          exception = e;
        }
        return null;
      }

      @Override
      protected void onPostExecute(Object result) {
        // The list is filled here, on the UI thread.
        mapMoreTab((Document) result, list);
        // mapMoreTab ignores a null result, so after a failed load the list is left as it was and
        // only the error is reported.
        if (exception != null) {
          ExceptionHelper.handleNotCriticalException(exception,
                                                     "Loading of a data for More tab failed",
                                                     activity);
        }
      }
    }.execute(list);
  }

  private void mapMoreTab(Document ampmlDocument, ListView listView) {
    // Requires at least one section; otherwise the list view is left unchanged.
    if (listView != null && ampmlDocument != null && ampmlDocument.getItemsList() != null
        && ampmlDocument.getItemsList().getSections() != null
        && !ampmlDocument.getItemsList().getSections().isEmpty()) {
      List<Section> sections = ampmlDocument.getItemsList().getSections();

      SeparatedListAdapter<Item> adapter = new SeparatedListAdapter<Item>(this);
      // One titled adapter per section, in document order, headed by the section's name.
      for (Section currentSection : sections) {
        adapter.addSection(currentSection.getSectionName(), new TitledDetailGridAdapter<Item>(this,
                                                                                              false,
                                                                                              currentSection
                                                                                                  .getItems()));
      }
      AdInjectionListAdapter adapterWithAds =
          new AdInjectionListAdapter(adapter, new AdsListGridAdapter(ampmlDocument.getAds(),
                                                                     R.layout.row_html_ad,
                                                                     R.raw.html_ad_temaplate,
                                                                     R.id.webViewRowAd, context))
              .init();
      // Clicks are resolved against the items held by the separated adapter, across all of its
      // sections.
      adapterWithAds.setItemClickListeners(new ItemDetailsStarter(adapter.getItems()), null);
      listView.setAdapter(adapterWithAds);
      listView.setOnItemClickListener(adapterWithAds);
    }
  }

  @Override
  protected Boolean hasStatusTextLine() {
    // The More tab shows no status line; both grid tabs do.
    return (!TAB_ID_MORE.equals(getCurrentTabId()));
  }

  @Override
  protected void processStatusTextLine(String viewIdentifier, TextView category, TextView lastUpdatedInfo) {
    super.processStatusTextLine(viewIdentifier, category, lastUpdatedInfo);
    // News is the default category, used for top stories and for any tab other than weather.
    int categoryTextId = R.string.news;
    if (TAB_ID_WEATHER.equals(getCurrentTabId())) {
      categoryTextId = R.string.weather;
    }
    if (category != null) {
      category.setText(getString(categoryTextId));
    }
  }

  @Override
  public List<Item> getSearchItems(String searchKeyword) throws Exception {
    // Runs on the calling thread, and load failures propagate to the caller. Only items of type
    // story are returned from the search document.
    Document searchDocument =
        XmlDataLoaderProvider.getLoaderFor(Document.class).loadData(ApplicationConfiguration
            .getInstance().getSearchDataUrl(searchKeyword));
    return AmpmlDocumentHelper.getItemsOfType(new ListBuilder().add(ItemType.story).<ItemType> getList(),
                                              searchDocument);
  }

  @Override
  protected Class<Document> getModelClass() {
    return Document.class;
  }

  @Override
  protected void updateSliderButtonsState() {
    // Marks the home button as selected before the base class updates the button states.
    setSelectedSliderItemId(R.id.navigationBarButtonHome);
    super.updateSliderButtonsState();
  }

  /**
   * Acts only when the first visible row changes. Row 0, the banner header, coming back into view
   * restarts rotation, and any other first row stops it. lastFirstPosition starts at 0, so the
   * first callback at the top of the grid does nothing.
   */
  private static final class BannerGalleryPositionListener implements AbsListView.OnScrollListener {

    private int lastFirstPosition;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
        int totalItemCount) {
      if (lastFirstPosition != firstVisibleItem) {
        lastFirstPosition = firstVisibleItem;
        if (firstVisibleItem == 0) {
          ((HomeActivity)view.getContext()).startScrolling((GridView)view);
          Log.v(getClass().getSimpleName(), "startScrolling");
        }
        else {
          ((HomeActivity)view.getContext()).stopScrolling((GridView)view);
          Log.v(getClass().getSimpleName(), "stopScrolling");
        }

      }
    }
  }

  /**
   * Sleeps 100 ms in the background and then checks the flag on the UI thread. If the flag is not
   * set yet, it schedules a new task, because an AsyncTask instance can be executed only once.
   */
  private final class WaitForWeatherLoadingComplete extends AsyncTask<Object, Object, Object> {

    @Override
    protected Object doInBackground(Object... params) {
      try {
        Thread.sleep(100);
      }
      catch (InterruptedException e) {
        // ignore
      }
      return null;
    }

    @Override
    protected void onPostExecute(Object result) {
      if (isWeatherInitialized) {
        hideOneMomentPleaseOnUiThread();
      }
      else {
        new WaitForWeatherLoadingComplete().execute();
      }
    }
  }

}
