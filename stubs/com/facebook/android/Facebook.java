/*
 * Stand-in for the Facebook Android SDK's Facebook class (not served by any registry): nothing is
 * posted and no dialog is shown. dialog(...) records the app id, action and a copy of the
 * parameters it is given (getDialogCalls, in call order) and completes the listener at once with
 * onComplete and an empty result Bundle.
 */
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Facebook {

    private static final List<DialogCall> DIALOG_CALLS = new CopyOnWriteArrayList<DialogCall>();

    private final String appId;

    public Facebook(final String appId) {
        // A null appId is kept here; the SDK's constructor throws IllegalArgumentException for it.
        this.appId = appId;
    }

    public void dialog(final Context context, final String action, final Bundle parameters,
                       final DialogListener listener) {
        // The given Bundle stays unchanged; the SDK's dialog adds keys such as display and app_id
        // to it.
        DIALOG_CALLS.add(new DialogCall(appId, action, new Bundle(parameters)));
        listener.onComplete(new Bundle());
    }

    /**
     * Every dialog(...) call of any instance, oldest first. The list is live; a test may clear it.
     */
    public static List<DialogCall> getDialogCalls() {
        return DIALOG_CALLS;
    }

    public static interface DialogListener {

        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    /**
     * What one dialog(...) call was given.
     */
    public static final class DialogCall {

        public final String appId;

        public final String action;

        public final Bundle parameters;

        DialogCall(final String appId, final String action, final Bundle parameters) {
            this.appId = appId;
            this.action = action;
            this.parameters = parameters;
        }
    }
}
