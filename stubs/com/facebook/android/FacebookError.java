/*
 * Stand-in for the Facebook Android SDK's FacebookError (not served by any registry): the error a
 * DialogListener is given when Facebook refuses a request. The stand-in never produces one.
 */
package com.facebook.android;

/**
 * Unlike the Facebook SDK's FacebookError, this one takes no message, error type or code.
 */
public class FacebookError extends Exception {
}
