/*
 * Checks Home's weather tab against the stub server's weather data. It covers the tab's grid and
 * radar carousel, the top bar's temperature and icon, and the current conditions screen with its
 * hour row. It also covers the extended forecast with its ad rows. weatherGrid switches tabs on
 * whatever Home screen the driver has on top, so each test launches the app first.
 */
package com.syvotix.layout;

import static com.syvotix.test.AppDriver.texts;
import static com.syvotix.test.AppDriver.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.ads.GoogleAdView;
import com.syvotix.R;
import com.syvotix.test.AppDriver;
import com.syvotix.test.AppTestBase;
import com.syvotix.utils.LoaderImageView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * A fixed 360x640 dp screen keeps the grid layout, and the rows that are on screen, the same on
 * every run.
 */
@Config(qualifiers = "w360dp-h640dp")
public class WeatherTest extends AppTestBase {

    /** Selects Home's WEATHER tab and returns its grid. */
    static GridView weatherGrid(AppDriver driver) {
        TabHost tabs = (TabHost) driver.top().findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag(HomeActivity.TAB_ID_WEATHER);
        // follow lets the tab's data load before the grid is looked up in the tab's current view.
        driver.follow();
        return (GridView) tabs.getCurrentView().findViewById(R.id.topStoriesGrid);
    }

    @Test
    public void weatherTabAndTopBarOpenCurrentConditions() {
        // Request counts add up over the life of the shared stub server, so the test compares
        // against counts taken before launch.
        int icons = AppDriver.server().getRequestCount("/img/wx-");
        int wx30 = AppDriver.server().getRequestCount("/img/wx-30.png");
        HomeActivity home = (HomeActivity) driver.launch();
        GridView grid = weatherGrid(driver);
        assertTrue(texts(grid).toString(), texts(grid).containsAll(Arrays.asList("Current conditions", "Extended forecast")));
        Gallery carousel = (Gallery) grid.findViewById(R.id.topStoriesGallery);
        assertEquals(4, carousel.getAdapter().getCount());
        assertFalse(views(carousel, LoaderImageView.class).isEmpty());
        // Each radar image loads in the background; until fails the test if any of them still has
        // no drawable after 20 seconds.
        for (LoaderImageView radar : views(carousel, LoaderImageView.class)) {
            AppDriver.until(() -> radar.getDrawable() != null);
        }

        TextView temperature = (TextView) home.findViewById(R.id.temperature);
        assertEquals("72\u2109", temperature.getText().toString());
        ImageView icon = (ImageView) home.findViewById(R.id.wetherImage);
        assertNotNull(icon.getDrawable());
        // The only weather icon fetched so far is the top bar's, for the observation's IconCode 30.
        assertEquals(icons + 1, AppDriver.server().getRequestCount("/img/wx-"));
        assertEquals(wx30 + 1, AppDriver.server().getRequestCount("/img/wx-30.png"));

        // Tapping the top bar's temperature opens the current conditions screen.
        temperature.performClick();
        Activity current = driver.follow();
        assertTrue(current instanceof CurrentWeatherActivity);
        assertTrue(texts(current.getWindow().getDecorView()).contains("Springfield"));
    }

    @Test
    public void conditionsShowFiveHoursAndForecastShowsDaysWithAds() {
        driver.launch();
        GridView grid = weatherGrid(driver);
        Activity current = driver.open(grid, "Current conditions");
        List<String> shown = texts(current.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Springfield", "72\u2109", "Partly Cloudy",
                "Feels like 73\u00b0", "75\u00b0/61\u00b0", "48%", "30.02\u2033", "5000 ft")));
        // The hour row lists five hours, each as a time followed by a temperature, in the order
        // shown.
        assertEquals(Arrays.asList("11 AM", "73\u00b0", "12 PM", "75\u00b0", "1 PM", "77\u00b0", "2 PM", "76\u00b0", "3 PM", "74\u00b0"),
                texts(current.findViewById(R.id.tableRowWeatherForecastHour)));
        // Going back returns to Home, so the same grid can open the forecast.
        driver.back();

        GridView days = (GridView) driver.open(grid, "Extended forecast").findViewById(R.id.weatherDailyGrid);
        assertEquals(7, days.getCount());
        // The joined texts show an ad row after the first day and after the third.
        assertTrue(String.join("|", texts(days)).startsWith("THURSDAY|May 1|77\u2109/58\u2109|PARTLY CLOUDY|MODERATE|Ad|"
                + "FRIDAY|May 2|80\u2109/61\u2109|SUNNY|HIGH|SATURDAY|May 3|68\u2109/55\u2109|SHOWERS|LOW|Ad|SUNDAY|May 4"));
        for (GoogleAdView ad : views(days, GoogleAdView.class)) {
            // Every ad shown in the forecast grid must carry key values that start with the
            // forecast prefix.
            assertTrue(ad.getDoubleClickSpec().getKeyValues().startsWith("stubtv9/forecast;"));
        }
    }

    @Test
    public void conditionsShowTheHoursOfAShorterForecast() throws Exception {
        // Removing the self-closing Hour elements numbered 3 to 6 from the served forecast shrinks
        // the hour row to two entries. The file is restored after the steps run.
        AppDriver.withServedData("weather/forecast.xml", xml -> xml.replaceAll("<Hour HourNum=\"[3-6]\"[^>]*/>", ""), () -> {
            driver.launch();
            Activity current = driver.open(weatherGrid(driver), "Current conditions");
            assertEquals(Arrays.asList("11 AM", "73\u00b0", "12 PM", "75\u00b0"),
                    texts(current.findViewById(R.id.tableRowWeatherForecastHour)));
        });
    }
}
