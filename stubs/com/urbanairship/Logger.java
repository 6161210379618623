/*
 * Stand-in for the Urban Airship SDK's Logger (not served by any registry): writes to the Android
 * log under the tag "UrbanAirship".
 */
package com.urbanairship;

import android.util.Log;

public class Logger {

    private static final String TAG = "UrbanAirship";

    public static void debug(final String message) {
        Log.d(TAG, message);
    }

    public static void info(final String message) {
        Log.i(TAG, message);
    }
}
