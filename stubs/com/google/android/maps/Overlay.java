/*
 * Stand-in for the Google Maps add-on's Overlay (not served by any registry): something a MapView
 * draws over its map, in the order of getOverlays(), and offers taps to.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

    /**
     * MapView calls this twice per frame: first with shadow true, then with shadow false.
     */
    public void draw(final Canvas canvas, final MapView mapView, final boolean shadow) {
    }

    /**
     * True when the tap was handled, which stops MapView offering it to the overlays below.
     */
    public boolean onTap(final GeoPoint point, final MapView mapView) {
        return false;
    }
}
