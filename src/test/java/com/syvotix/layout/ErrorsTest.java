/*
 * Checks how the app shows failures: a load error dialog when the server is down, and a fatal
 * dialog when the story screen starts after the app's memory is dropped. It also checks the
 * default uncaught exception handler installed on restart, the version dialog and its store link,
 * and the uncaught exception screen. Tests that change shared state, the server or the default
 * handler, restore it in finally blocks.
 */
package com.syvotix.layout;

import static com.syvotix.test.AppDriver.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.omniture.AppMeasurement;
import com.syvotix.R;
import com.syvotix.SyvotixUncaughtExceptionHandler;
import com.syvotix.test.AppDriver;
import com.syvotix.test.AppTestBase;
import com.syvotix.versioning.VersionDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class ErrorsTest extends AppTestBase {

    @Test
    public void failedLoadShowsTheLoadErrorDialog() {
        Activity home = driver.launch();
        // Stopping the server before the tap makes the videos screen's load fail.
        AppDriver.stopServer();
        try {
            home.findViewById(R.id.navigationBarButtonTv).performClick();
            Activity videos = driver.follow();
            assertTrue(videos instanceof VideoActivity);
            assertEquals(home.getString(R.string.error_load_data), shadowOf(dialog()).getMessage().toString());
        } finally {
            // Brings the server back even when an assertion fails, so later tests are not left
            // offline.
            AppDriver.server();
        }
    }

    @Test
    public void criticalErrorShowsFatalDialogAndOkClosesTheScreen() {
        HomeActivity home = (HomeActivity) driver.launch();
        // The dialog shown at launch is closed first, so the next dialog checked is the fatal one.
        dialog().dismiss();
        AppDriver.clickItem(home.findViewById(R.id.topStoriesGrid), "Council approves riverfront park");
        // The system drops the app's memory before the story screen starts: its items are gone.
        RuntimeEnvironment.getApplication().onLowMemory();
        Activity details = driver.follow();

        assertTrue(details instanceof StoryDetailsActivity);
        assertEquals(details.getString(R.string.fatal_error), shadowOf(dialog()).getTitle().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK on the fatal dialog leads back to the home screen.
        assertTrue(driver.follow() instanceof HomeActivity);
    }

    @Test
    public void uncaughtExceptionIsLoggedTrackedAndPassedOn() throws Exception {
        // Saved so the finally block can restore the JVM-wide handler for other tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        try {
            driver.launch();
            // Set before the restart, so the app's handler installed on restart has this recorder
            // as the handler it passes crashes on to.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
            driver.restart();
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            assertTrue(handler instanceof SyvotixUncaughtExceptionHandler);
            // Cleared so index 0 below is the call tracked for this crash.
            AppMeasurement.getTrackedCalls().clear();
            IllegalStateException crash = new IllegalStateException("boom");

            handler.uncaughtException(Thread.currentThread(), crash);

            // The crash reaches the earlier handler exactly once.
            assertEquals(List.of(crash), passedOn);
            assertEquals("event7", AppMeasurement.getTrackedCalls().get(0).get("events"));
            assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.throwable == crash));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void versionDialogShowsTheStationAndItsCloseButtonOpensTheStore() {
        Activity home = driver.launch();
        VersionDialog.getInstance().show(home, "Stub TV 9", home.getString(R.string.critical_update_available));
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Stub TV 9", ((TextView) prompt.findViewById(R.id.infoTitleTextView)).getText().toString());
        assertEquals(home.getString(R.string.critical_update_available),
                ((TextView) prompt.findViewById(R.id.infoTextView)).getText().toString());

        prompt.findViewById(R.id.infoCloseButton).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store id is the package prefix plus the station name lower-cased, with its spaces
        // kept.
        assertEquals("market://details?id=com.syvotix.stub tv 9", store.getDataString());
    }

    @Test
    public void uncaughtExceptionScreenClosesOnOk() {
        // Built directly with Robolectric rather than through the driver, so no other screen is
        // involved.
        Activity screen = Robolectric.buildActivity(UncaughtExceptionActivity.class).setup().get();
        screen.findViewById(R.id.buttonOK).performClick();
        assertTrue(screen.isFinishing());
    }
}
