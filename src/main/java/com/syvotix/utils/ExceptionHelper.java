/*
 * Handles errors for Android screens. A critical error is tracked as a crash event and logged. The
 * activity's content is then replaced by an empty layout, and a dialog is shown whose OK button
 * finishes the activity. A non-critical error is only logged, optionally followed by an error
 * dialog with a close button. The resource-id overloads resolve the message string and pass it on
 * to the String versions.
 */
package com.syvotix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.LinearLayout;

import com.syvotix.R;
import com.syvotix.omniture.IUserBehaviourTracker;
import com.syvotix.service.ServicesProvider;

public class ExceptionHelper {

    public static void handleCriticalException(Throwable exception, String message, final Context context) {

        // The tracker comes from ServicesProvider, so a missing or wrong tracker configuration
        // throws RuntimeException here, before anything is logged.
        ServicesProvider.getService(IUserBehaviourTracker.class).trackEvent(IUserBehaviourTracker.Event.CRASH);
        logException(message, exception);
        // The context must be an Activity, or this cast throws ClassCastException.
        final Activity activity = (Activity) context;
        // Replaces the current screen with an empty layout before the dialog appears.
        activity.setContentView(new LinearLayout(context));
        new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.fatal_error))
                .setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Pressing OK ends the activity.
                        activity.finish();
                    }
                }).setMessage(message).show();

    }

    public static void handleCriticalExceptionWithGenericMessage(Throwable exception, final Context context) {
        // Uses the error_exception string resource as the message.
        handleCriticalException(exception, R.string.error_exception, context);
    }

    public static void handleCriticalException(Throwable exception, int messageResourceId, final Context context) {
        handleCriticalException(exception, context.getResources().getString(messageResourceId), context);

    }

    public static void showErrorMessage(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.error))
                .setPositiveButton(context.getResources().getString(R.string.close),
                                   new android.content.DialogInterface.OnClickListener() {
                                       // Empty listener, so the button only closes the dialog.
                                       @Override
                                       public void onClick(DialogInterface dialog, int which) {
                                       }
                                   }).setMessage(message).show();
    }

    public static void showErrorMessage(Context context, int messageResourceId) {
        showErrorMessage(context, context.getResources().getString(messageResourceId));
    }

    public static void handleNotCriticalException(Throwable exception, String message, final Context context) {
        // Only logs; no dialog is shown.
        logException(message, exception);
    }

    public static void handleNotCriticalException(Throwable exception,
            int messageResourceId,
            Boolean showErrorDialog,
            final Context context) {
        // Errors while resolving the string, logging or showing the dialog are all swallowed, so
        // this method never throws. A null showErrorDialog fails on unboxing after the log call
        // and is swallowed too.
        try {
            String message = context.getResources().getString(messageResourceId);
            handleNotCriticalException(exception, message, context);
            if (showErrorDialog) {
                showErrorMessage(context, message);
            }
        } catch (Throwable e) {
            // nothing to do here anymore
        }
    }

    public static void logException(String message, Throwable exception) {
        // Logs at error level with the tag "ExceptionHelper".
        Log.e(ExceptionHelper.class.getSimpleName(), message, exception);
    }

}
