/*
 * Stand-in for the Google Ads SDK's AdViewListener (not served by any registry):
 * the callbacks a GoogleAdView gives about its ad fetch.
 */
package com.google.ads;

public interface AdViewListener {

    void onStartFetchAd();

    void onFinishFetchAd();

    void onClickAd();

    void onAdFetchFailure();
}
