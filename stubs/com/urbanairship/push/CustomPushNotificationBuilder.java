/*
 * Stand-in for the Urban Airship SDK's CustomPushNotificationBuilder (not served by any registry):
 * only holds the resource ids and sound the app gives for its push notifications.
 */
package com.urbanairship.push;

import android.net.Uri;

public class CustomPushNotificationBuilder {

    public int statusBarIconDrawableId;

    public int layout;

    public int layoutIconDrawableId;

    public int layoutIconId;

    public int layoutSubjectId;

    public int layoutMessageId;

    public Uri soundUri;
}
