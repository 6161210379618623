/*
 * Stand-in for the Facebook Android SDK's DialogError (not served by any registry): the error a
 * DialogListener is given when a dialog fails. The stand-in never produces one.
 */
package com.facebook.android;

/**
 * Unlike the Facebook SDK's DialogError, this one takes no message, error code or failing URL.
 */
public class DialogError extends Exception {
}
