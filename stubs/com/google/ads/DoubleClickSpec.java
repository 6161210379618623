/*
 * Stand-in for the Google Ads SDK's DoubleClickSpec (not served by any registry):
 * it only keeps the key-values string and the custom size it is given, for GoogleAdView to record.
 */
package com.google.ads;

public class DoubleClickSpec {

    private final String keyValues;

    private int customWidth;

    private int customHeight;

    public DoubleClickSpec(final String keyValues) {
        this.keyValues = keyValues;
    }

    public void setCustomSize(final int width, final int height) {
        this.customWidth = width;
        this.customHeight = height;
    }

    public String getKeyValues() {
        return keyValues;
    }

    public int getCustomWidth() {
        return customWidth;
    }

    public int getCustomHeight() {
        return customHeight;
    }

    @Override
    public String toString() {
        return keyValues + (customWidth > 0 ? " (" + customWidth + "x" + customHeight + ")" : "");
    }
}
