/*
 * Covers start-up: the splash hands over to Home, which shows top stories, a carousel and the
 * last-updated line, then asks whether to receive alerts. Other tests check how the answer affects
 * alerting and push, how the carousel rotates across pause and resume, how the carousel adapters
 * refill recycled rows, and what happens on a start without a network.
 */
package com.syvotix.layout;

import static com.syvotix.test.AppDriver.dialog;
import static com.syvotix.test.AppDriver.texts;
import static com.syvotix.test.AppDriver.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.ads.GoogleAdView;
import com.syvotix.R;
import com.syvotix.cfg.ApplicationConfiguration;
import com.syvotix.layout.grid.AdInjectionListAdapter;
import com.syvotix.layout.grid.CarouselGridItemAdapter.RotateGallery;
import com.syvotix.test.AppDriver;
import com.syvotix.test.AppTestBase;
import com.urbanairship.push.PushManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsTopStoriesThenAsksForAlerts() {
        HomeActivity home = (HomeActivity) driver.launch();
        // The splash, destroyed after Home resumed, leaves Home as the current screen.
        assertSame(home, ApplicationConfiguration.getInstance().getCurrentActivity());

        List<String> shown = texts(home.findViewById(R.id.topStoriesGrid));
        assertTrue(shown.toString(), shown.contains("Council approves riverfront park"));
        assertTrue(shown.contains("Storms expected Thursday afternoon"));
        // At least one ad view must be among the rows of the top stories grid.
        assertFalse(views(home.findViewById(R.id.topStoriesGrid), GoogleAdView.class).isEmpty());
        Gallery carousel = (Gallery) home.findViewById(R.id.topStoriesGallery);
        // The carousel's adapter holds 3 items.
        assertEquals(3, carousel.getAdapter().getCount());
        String status = ((android.widget.TextView) home.findViewById(R.id.statusTextLineLastUpdatedInfo)).getText().toString();
        // The status line gives a relative time, so only "ago" is checked.
        assertTrue(status, status.contains("ago"));

        assertEquals(home.getString(R.string.receive_push_notifications_confirmation),
                shadowOf(dialog()).getMessage().toString());
        // Answering no must turn alerting off and leave push disabled.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.settle();
        assertFalse(ApplicationConfiguration.getInstance().isAlertingOn());
        assertFalse(PushManager.shared().getPreferences().isPushEnabled());
    }

    @Test
    public void yesTurnsAlertsOn() {
        driver.launch();
        // Alerting is switched off first, so only the yes answer can make the checks below pass.
        ApplicationConfiguration.getInstance().toggleAlertingMode(false);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        assertTrue(ApplicationConfiguration.getInstance().isAlertingOn());
        assertTrue(PushManager.shared().getPreferences().isPushEnabled());
    }

    @Test
    public void carouselTurnsByItselfAndStopsOnPause() throws Exception {
        HomeActivity home = (HomeActivity) driver.launch();
        Gallery carousel = (Gallery) home.findViewById(R.id.topStoriesGallery);
        // The gallery's tag marks whether it rotates: SCROLLING_ON while Home runs and null once
        // it is paused.
        assertEquals(RotateGallery.SCROLLING_ON, carousel.getTag());
        int first = carousel.getSelectedItemPosition();
        // Waits for at least one turn of the carousel.
        AppDriver.until(() -> carousel.getSelectedItemPosition() != first);

        // Pauses the top activity on the stack, which is Home here.
        driver.stack.get(driver.stack.size() - 1).pause();
        assertEquals(null, carousel.getTag());
        int stopped = carousel.getSelectedItemPosition();
        // Sleeping past five seconds gives the carousel time to turn if it were still running;
        // settle then runs anything queued.
        Thread.sleep(5500);
        AppDriver.settle();
        assertEquals(stopped, carousel.getSelectedItemPosition());
        driver.stack.get(driver.stack.size() - 1).resume();
        assertEquals(RotateGallery.SCROLLING_ON, carousel.getTag());
    }

    @Test
    public void carouselsRefillARecycledRow() {
        HomeActivity home = (HomeActivity) driver.launch();
        Gallery stories = (Gallery) home.findViewById(R.id.topStoriesGallery);
        ListAdapter banners = ((AdInjectionListAdapter) stories.getAdapter()).getAdapters()[0];
        // Passing position 0's row back in as convertView for position 1 checks that a recycled
        // row is refilled with the new item's title rather than keeping the old one.
        View row = banners.getView(1, banners.getView(0, null, stories), stories);
        assertEquals("Robotics team heads to nationals", ((TextView) row.findViewById(R.id.textBannerTitle)).getText().toString());

        Gallery weather = (Gallery) WeatherTest.weatherGrid(driver).findViewById(R.id.topStoriesGallery);
        ListAdapter[] radarsAndAds = ((AdInjectionListAdapter) weather.getAdapter()).getAdapters();
        row = radarsAndAds[0].getView(1, radarsAndAds[0].getView(0, null, weather), weather);
        assertEquals("Satellite", ((TextView) row.findViewById(R.id.textRadarTitle)).getText().toString());
        // The second weather adapter holds ads: building two rows, one new and one recycled, must
        // show two more ads.
        int shown = GoogleAdView.getShownAds().size();
        radarsAndAds[1].getView(1, radarsAndAds[1].getView(0, null, weather), weather);
        assertEquals(shown + 2, GoogleAdView.getShownAds().size());
    }

    @Test
    public void firstStartWithoutNetworkClosesTheApp() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the launched screen stays the splash and shows the first-start
        // no-connection message.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = (SplashActivity) driver.launch();

        assertEquals(splash.getString(R.string.first_start_no_internet_connection_message),
                shadowOf(dialog()).getMessage().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        // After confirming there is nothing left to follow: the app closed rather than opening
        // Home.
        assertNull(driver.follow());
    }
}
