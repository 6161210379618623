/*
 * Launches the app, then delivers a push that is only received and one that is opened, checking
 * that only the opened one starts the home screen.
 */
package com.android.ampml.urbanairship;

import static com.syvotix.test.AppDriver.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;

import com.syvotix.layout.HomeActivity;
import com.syvotix.test.AppTestBase;
import com.urbanairship.push.PushManager;

import org.junit.Test;

public class IntentReceiverTest extends AppTestBase {

    @Test
    public void openedNotificationStartsTheAppAndAReceivedOneOnlyIsLogged() {
        driver.launch();
        // Closes the dialog shown at launch and goes back, so any screen started later comes from
        // the pushes.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(driver.back());

        PushManager.shared().deliver(PushManager.ACTION_PUSH_RECEIVED, "Storm warning");
        // A received push starts no screen.
        assertNull(driver.follow());
        PushManager.shared().deliver(PushManager.ACTION_NOTIFICATION_OPENED, "Storm warning");
        assertEquals(HomeActivity.class, driver.follow().getClass());
    }
}
