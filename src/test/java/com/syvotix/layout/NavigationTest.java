/*
 * Checks the bottom navigation bar: each tap opens the matching screen, the tapped button shows
 * its "on" drawable while the rest show "off", and moving between screens leaves one activity on
 * the stack.
 */
package com.syvotix.layout;

import static com.syvotix.test.AppDriver.dialog;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;

import com.syvotix.R;
import com.syvotix.test.AppTestBase;

import org.junit.Test;

public class NavigationTest extends AppTestBase {

    /**
     * The three arrays run in parallel: index 0 is Home, 1 Report, 2 TV and 3 User, and ON[b] and
     * OFF[b] are the drawables for BUTTONS[b].
     */
    private static final int[] BUTTONS = { R.id.navigationBarButtonHome, R.id.navigationBarButtonReport,
            R.id.navigationBarButtonTv, R.id.navigationBarButtonUser };
    private static final int[] ON = { R.drawable.btn_nav_stories_on, R.drawable.btn_nav_myreport_on,
            R.drawable.btn_nav_video_on, R.drawable.btn_nav_myview_on };
    private static final int[] OFF = { R.drawable.btn_nav_stories_off, R.drawable.btn_nav_myreport_off,
            R.drawable.btn_nav_video_off, R.drawable.btn_nav_myview_off };

    @Test
    public void barMovesBetweenScreensWithoutStackingAndShowsTheSelectedButton() {
        driver.launch();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // the last step presses back
        int[] taps = { 1, 2, 3, 0, 3, 3, 0 };
        // Traced: Report, TV and User open their screens, Home returns home, and User pressed
        // twice stays on MyView. Back from MyView then lands on Home; for that step taps holds 0
        // only to mark Home's button as the lit one.
        Class<?>[] screens = { ReportActivity.class, VideoActivity.class, MyViewActivity.class, HomeActivity.class,
                MyViewActivity.class, MyViewActivity.class, HomeActivity.class };
        for (int i = 0; i < taps.length; i++) {
            if (i < taps.length - 1) {
                driver.top().findViewById(BUTTONS[taps[i]]).performClick();
            } else {
                driver.top().onBackPressed();
            }
            Activity shown = driver.follow();
            assertEquals(screens[i], shown.getClass());
            for (int b = 0; b < BUTTONS.length; b++) {
                // Drawables are compared by constant state, because the view's background and a
                // freshly loaded drawable are separate objects built from the same resource.
                assertEquals(shown.getDrawable(b == taps[i] ? ON[b] : OFF[b]).getConstantState(),
                        shown.findViewById(BUTTONS[b]).getBackground().getConstantState());
            }
        }
        // A single activity left after seven moves shows that the bar replaces screens rather than
        // stacking them.
        assertEquals(1, driver.stack.size());
    }
}
