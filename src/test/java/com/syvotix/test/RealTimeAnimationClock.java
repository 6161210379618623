/*
 * Shadows AnimationUtils.currentAnimationTimeMillis so that animation time is Robolectric's uptime
 * plus the real time that has passed since this class was first loaded.
 */
package com.syvotix.test;

import android.os.SystemClock;
import android.view.animation.AnimationUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: Robolectric's clock stands still while the main looper runs, so an animation
 * that posts its next step at once (a Gallery moving to its next item) would never end. Here the
 * animation clock also moves with real time, as on a device.
 */
@Implements(AnimationUtils.class)
public class RealTimeAnimationClock {

    /**
     * Read once, when the class is initialised, so the real-time part is zero at that moment.
     */
    private static final long START = System.nanoTime();

    @Implementation
    protected static long currentAnimationTimeMillis() {
        // Nanoseconds become whole milliseconds by truncation; e.g. an uptime of 100 ms and
        // 2,999,999 ns since START give 102, so time still moves while the looper leaves uptime
        // where it is.
        return SystemClock.uptimeMillis() + (System.nanoTime() - START) / 1000000;
    }
}
