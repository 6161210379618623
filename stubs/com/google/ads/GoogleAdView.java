/*
 * Stand-in for the Google Ads SDK's GoogleAdView (not served by any registry): no
 * ads are fetched. The view is a plain amber box with the word "Ad", so screens show where ads
 * go. showAds keeps the spec it is given (getDoubleClickSpec) and adds it to a list shared by all
 * ad views (getShownAds, in call order), then tells the listener the fetch started and finished.
 */
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleAdView extends FrameLayout {

    private static final List<DoubleClickSpec> SHOWN_ADS = new CopyOnWriteArrayList<DoubleClickSpec>();

    private AdViewListener adViewListener;

    private DoubleClickSpec doubleClickSpec;

    public GoogleAdView(final Context context) {
        super(context);
        addPlaceholder(context);
    }

    public GoogleAdView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        addPlaceholder(context);
    }

    private void addPlaceholder(final Context context) {
        final TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.BLACK);
        label.setBackgroundColor(0xFFFFC107);
        label.setGravity(Gravity.CENTER);
        label.setPadding(8, 8, 8, 8);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdViewListener(final AdViewListener adViewListener) {
        this.adViewListener = adViewListener;
    }

    public void showAds(final DoubleClickSpec doubleClickSpec) {
        this.doubleClickSpec = doubleClickSpec;
        SHOWN_ADS.add(doubleClickSpec);
        if (adViewListener != null) {
            adViewListener.onStartFetchAd();
            adViewListener.onFinishFetchAd();
        }
    }

    public AdViewListener getAdViewListener() {
        return adViewListener;
    }

    public DoubleClickSpec getDoubleClickSpec() {
        return doubleClickSpec;
    }

    /**
     * Every spec passed to showAds by any ad view, oldest first. The list is live; a test may
     * clear it.
     */
    public static List<DoubleClickSpec> getShownAds() {
        return SHOWN_ADS;
    }
}
