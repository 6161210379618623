/*
 * Stand-in for the Urban Airship SDK's UAirship (not served by any registry): no service is
 * contacted. takeOff keeps the application (getApplication), which PushManager hands to the
 * intent receiver when a push is delivered.
 */
package com.urbanairship;

import android.app.Application;

public class UAirship {

    private static volatile Application application;

    public static void takeOff(final Application application) {
        UAirship.application = application;
    }

    /**
     * Null until takeOff.
     */
    public static Application getApplication() {
        return application;
    }
}
