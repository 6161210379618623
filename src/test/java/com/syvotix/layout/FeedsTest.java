/*
 * Opens the weather blog and weather team Twitter feeds from the weather tab's grid, then checks
 * their rows, their thumbnails and the web page each row opens. The open and assertOpens helpers
 * tap a row through the driver and check the type of the started screen. assertOpens also compares
 * the web screen's URL extra against the stub server's base URL.
 */
package com.syvotix.layout;

import static com.syvotix.layout.WeatherTest.weatherGrid;
import static com.syvotix.test.AppDriver.texts;
import static com.syvotix.test.AppDriver.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.github.droidfu.widgets.WebImageView;
import com.syvotix.R;
import com.syvotix.test.AppDriver;
import com.syvotix.test.AppTestBase;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h640dp")
public class FeedsTest extends AppTestBase {

    @Test
    public void blogListsEntriesWithThumbnailsAndOpensOne() {
        driver.launch();
        AppDriver.clickItem(weatherGrid(driver), "Weather blog");
        // The feed is probed off the UI thread: the tap returns before any screen is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        Activity blog = driver.follow();
        assertTrue(blog instanceof RssWeatherBlogGridActivity);
        GridView entries = (GridView) blog.findViewById(R.id.itemsGrid);
        assertEquals(Arrays.asList("Why May storms build in the afternoon", "April ends one degree above normal"), texts(entries));
        // One thumbnail per entry; until waits for each to get a drawable before the next step.
        assertEquals(2, views(entries, WebImageView.class).size());
        for (WebImageView thumbnail : views(entries, WebImageView.class)) {
            AppDriver.until(() -> thumbnail.getDrawable() != null);
        }
        // The second entry is tapped, so a row other than the first must map to its own page.
        assertOpens(entries, "April ends one degree above normal", "/pages/blog-2.html");
    }

    @Test
    public void twitterListsItemsUnderTheirDateAndTimeAndOpensOne() {
        GridView items = open("Weather team on Twitter", RssWeatherTwitterGridActivity.class);
        // Expected times are formatted in the JVM's default zone with the pattern the rows show,
        // so the test holds in any zone; each row is that time followed by the tweet text.
        SimpleDateFormat local = new SimpleDateFormat("M/d/yy h:mm a", Locale.US);
        String first = local.format(Date.from(Instant.parse("2025-05-01T14:30:00Z"))) + " Storms possible after 3 PM, keep an umbrella handy.";
        String second = local.format(Date.from(Instant.parse("2025-04-30T23:00:00Z"))) + " Sunny and warm Friday, highs near 80.";
        assertEquals(Arrays.asList(first, second), texts(items));
        assertOpens(items, second, "/pages/tweet-2.html");
    }

    /** Taps the weather tab's item and returns the grid of the feed screen it opens. */
    private GridView open(String item, Class<?> screen) {
        driver.launch();
        Activity feed = driver.open(weatherGrid(driver), item);
        assertTrue(screen.isInstance(feed));
        return (GridView) feed.findViewById(R.id.itemsGrid);
    }

    private void assertOpens(GridView grid, String row, String page) {
        Activity web = driver.open(grid, row);
        assertTrue(web instanceof WebContentActivity);
        // The row's URL extra must be the stub server's base URL followed by the page path.
        assertEquals(AppDriver.server().getBaseUrl() + page, web.getIntent().getStringExtra(WebContentActivity.INTENT_EXTRA_URL));
    }
}
