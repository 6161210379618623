/*
 * Reacts to broadcasts from the Urban Airship push library by comparing the intent action with the
 * library's opened-notification action. On a match it asks the package manager for this app's
 * launcher intent and starts it; any other action is only logged with its name.
 */
package com.android.ampml.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.urbanairship.push.PushManager;

/**
 * Receives the push intents. Opening a push notification opens the app at its launcher screen;
 * other push intents are only logged.
 */
public class IntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (PushManager.ACTION_NOTIFICATION_OPENED.equals(action)) {
            Log.i(getClass().getSimpleName(), "Push notification opened");
            final Intent launchIntent =
                    context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // A receiver's context is not an activity, so starting an activity from it needs a new
            // task; without this flag startActivity throws.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        } else {
            Log.i(getClass().getSimpleName(), "Push intent received: " + action);
        }
    }
}
