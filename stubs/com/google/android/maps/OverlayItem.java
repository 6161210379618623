/*
 * Stand-in for the Google Maps add-on's OverlayItem (not served by any registry): one marked point
 * of an ItemizedOverlay, with the title and snippet it is given.
 */
package com.google.android.maps;

public class OverlayItem {

    private final GeoPoint point;

    private final String title;

    private final String snippet;

    public OverlayItem(final GeoPoint point, final String title, final String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
