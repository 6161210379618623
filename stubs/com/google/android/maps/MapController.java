/*
 * Stand-in for the Google Maps add-on's MapController (not served by any registry): moves and zooms
 * its MapView, which keeps the centre and zoom level it is given. There is no animation.
 */
package com.google.android.maps;

public class MapController {

    private final MapView mapView;

    MapController(final MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(final GeoPoint point) {
        mapView.setMapCenter(point);
    }

    public void animateTo(final GeoPoint point) {
        mapView.setMapCenter(point);
    }

    /**
     * Returns the zoom level set, which is kept between 1 and MapView.MAX_ZOOM_LEVEL.
     */
    public int setZoom(final int zoomLevel) {
        return mapView.setZoomLevel(zoomLevel);
    }
}
