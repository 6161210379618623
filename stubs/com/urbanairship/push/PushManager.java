/*
 * Stand-in for the Urban Airship SDK's PushManager (not served by any registry): no push service
 * is contacted. One shared instance keeps the preferences (push on/off with enablePush and
 * disablePush), the notification builder and the intent receiver class it is given.
 * deliver(action, alert) simulates a push: while push is enabled it sends an Intent with that
 * action (ACTION_PUSH_RECEIVED or ACTION_NOTIFICATION_OPENED) and the alert text in EXTRA_ALERT
 * to a new instance of the receiver class, with the application given to UAirship.takeOff.
 */
package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.Intent;

import com.urbanairship.UAirship;

public class PushManager {

    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.PUSH_RECEIVED";

    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";

    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";

    private static final PushManager SHARED = new PushManager();

    private final PushPreferences preferences = new PushPreferences();

    private volatile CustomPushNotificationBuilder notificationBuilder;

    private volatile Class<? extends BroadcastReceiver> intentReceiver;

    public static PushManager shared() {
        return SHARED;
    }

    public static void enablePush() {
        SHARED.preferences.setPushEnabled(true);
    }

    public static void disablePush() {
        SHARED.preferences.setPushEnabled(false);
    }

    public PushPreferences getPreferences() {
        return preferences;
    }

    public void setNotificationBuilder(final CustomPushNotificationBuilder notificationBuilder) {
        this.notificationBuilder = notificationBuilder;
    }

    public CustomPushNotificationBuilder getNotificationBuilder() {
        return notificationBuilder;
    }

    public void setIntentReceiver(final Class<? extends BroadcastReceiver> intentReceiver) {
        this.intentReceiver = intentReceiver;
    }

    public Class<? extends BroadcastReceiver> getIntentReceiver() {
        return intentReceiver;
    }

    /**
     * Returns the intent delivered, or null when push is disabled or no receiver or application
     * is set.
     */
    public Intent deliver(final String action, final String alert) {
        if (!preferences.isPushEnabled() || intentReceiver == null || UAirship.getApplication() == null) {
            return null;
        }
        final Intent intent = new Intent(action).putExtra(EXTRA_ALERT, alert);
        intent.setClass(UAirship.getApplication(), intentReceiver);
        try {
            intentReceiver.getDeclaredConstructor().newInstance().onReceive(UAirship.getApplication(), intent);
        } catch (final ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + intentReceiver, e);
        }
        return intent;
    }
}
