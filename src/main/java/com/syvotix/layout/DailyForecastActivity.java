/*
 * Shows the daily forecast for the first city of a loaded Weather model in a grid, with ads mixed
 * in. The data URL comes from an intent extra, and the grid is looked up in initializeFields.
 * mapToView does nothing until that lookup has run, because it skips mapping while the grid is
 * null. The first mapping builds the grid adapter and loads the ads once. Later mappings keep that
 * adapter and replace only its list of days.
 */
package com.syvotix.layout;

import android.widget.GridView;
import android.widget.TextView;

import com.android.ampml.model.Ad;
import com.android.ampml.model.Document;
import com.android.xml.loader.XmlDataLoaderProvider;
import com.syvotix.R;
import com.syvotix.cfg.ApplicationConfiguration;
import com.syvotix.layout.grid.AdInjectionListAdapter;
import com.syvotix.layout.grid.AdsListGridAdapter;
import com.syvotix.layout.grid.DailyForecastGridAdapter;
import com.syvotix.layout.grid.IGenericObjectsListHolderAdapter;
import com.syvotix.utils.ExceptionHelper;
import com.syvotix.weather.model.City;
import com.syvotix.weather.model.Day;
import com.syvotix.weather.model.Forecast;
import com.syvotix.weather.model.Weather;

import java.util.List;

public class DailyForecastActivity extends AbstractSliderActivity<Weather> {

  /**
   * Intent extra key read by getDataUrl. The activity that starts this one must set it, or no data
   * URL is available.
   */
  public static final String INTENT_EXTRA_CURRENT_CONDITIONS_URL = DailyForecastActivity.class
      .getName()
      + ".CURRENT_CONDITIONS_URL";

  private GridView grid;

  @Override
  protected void initializeFields() {
    grid = (GridView) findViewById(R.id.weatherDailyGrid);
  }

  @Override
  protected void processStatusTextLine(String viewIdentifier, TextView category, TextView lastUpdatedInfo) {
    super.processStatusTextLine(viewIdentifier, category, lastUpdatedInfo);
    category.setText(getString(R.string.forecast));
  }

  @SuppressWarnings("unchecked")
  @Override
  public void mapToView(Weather model) {
    // Each link of the chain must be present and the city list must not be empty. Only the first
    // city's forecast is shown.
    if (grid != null && model != null && model.forecast != null && model.forecast.cities != null
        && model.forecast.cities.size() > 0) {
      City city = model.forecast.cities.get(0);

      AdInjectionListAdapter gridAdapter = (AdInjectionListAdapter)grid.getAdapter();
      if (gridAdapter == null) {

        // If the ad load throws, or returns no document, ads stays null. The forecast adapter is
        // still built with it.
        List<Ad> ads = null;
        try {
          Document ampmlDocument = XmlDataLoaderProvider.getLoaderFor(Document.class)
              .loadData(ApplicationConfiguration.getInstance().getForecastAdUrl());
          if (ampmlDocument != null) {
            ads = ampmlDocument.getAds();
          }
        }
        catch (Exception e) {
          ExceptionHelper.handleNotCriticalException(e, "Unable to load forecast ads", this);
        }
        gridAdapter = new AdInjectionListAdapter(new DailyForecastGridAdapter(this, city.dailyForecast),
                                                 new AdsListGridAdapter(ads, R.layout.row_html_ad, R.raw.html_ad_temaplate, R.id.webViewRowAd, this)).init();

      }
      else {
        // Index 0 is the DailyForecastGridAdapter passed first to the constructor above. Its list
        // is edited in place, so the adapter keeps the same list object, and refresh is called
        // after the refill.
        List<Day> forecasts =
            ((IGenericObjectsListHolderAdapter<Day>)gridAdapter.getAdapters()[0]).getItems();
        forecasts.clear();
        forecasts.addAll(city.dailyForecast);
        gridAdapter.refresh();
      }
      grid.setAdapter(gridAdapter);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.weather_daily;
  }

  @Override
  protected String getDataUrl() {
    return getIntent().getStringExtra(INTENT_EXTRA_CURRENT_CONDITIONS_URL);
  }

  @Override
  protected Class<Weather> getModelClass() {
    return Weather.class;
  }
}
