/*
 * A single JUnit test that runs under Robolectric with native graphics on a 360 by 640 dp screen,
 * turns on the driver's capture flag, then launches the app.
 */
package com.syvotix.test;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's run: the stub server and the app under Robolectric, from its Application and
 * launcher activity, each screen the app shows written to target/screens/ as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppRun {

    @Test
    public void run() {
        AppDriver driver = new AppDriver();
        driver.capture = true;
        // Any non-null result from launch passes; the test checks nothing else.
        assertNotNull(driver.launch());
    }
}
