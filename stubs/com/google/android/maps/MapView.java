/*
 * Stand-in for the Google Maps add-on's MapView (not served by any registry): no map engine and no
 * tiles. It keeps a centre and zoom level (set through getController()), paints a plain pale-green
 * area for the map, and draws its overlays on it through a simple linear projection: at zoom level
 * z the whole 360 degrees of longitude span 256 * 2^z pixels. A tap goes to the overlays, topmost
 * first, until one handles it.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    static final int MAX_ZOOM_LEVEL = 21;

    private static final int MAP_COLOR = 0xFFD8EBD0;

    private final List<Overlay> overlays = new ArrayList<Overlay>();

    private final MapController controller = new MapController(this);

    private GeoPoint mapCenter = new GeoPoint(0, 0);

    private int zoomLevel = 1;

    public MapView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MapController getController() {
        return controller;
    }

    public GeoPoint getMapCenter() {
        return mapCenter;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    void setMapCenter(final GeoPoint point) {
        mapCenter = point;
        invalidate();
    }

    int setZoomLevel(final int level) {
        zoomLevel = Math.max(1, Math.min(MAX_ZOOM_LEVEL, level));
        invalidate();
        return zoomLevel;
    }

    public Projection getProjection() {
        final double pixelsPerMicrodegree = 256 * Math.pow(2, zoomLevel) / 360e6;
        final GeoPoint center = mapCenter;
        final int centerX = getWidth() / 2;
        final int centerY = getHeight() / 2;
        return new Projection() {
            @Override
            public Point toPixels(final GeoPoint in, final Point out) {
                final Point result = out != null ? out : new Point();
                result.set(
                        centerX + (int) Math.round((in.getLongitudeE6() - center.getLongitudeE6()) * pixelsPerMicrodegree),
                        centerY - (int) Math.round((in.getLatitudeE6() - center.getLatitudeE6()) * pixelsPerMicrodegree));
                return result;
            }

            @Override
            public GeoPoint fromPixels(final int x, final int y) {
                return new GeoPoint(
                        center.getLatitudeE6() - (int) Math.round((y - centerY) / pixelsPerMicrodegree),
                        center.getLongitudeE6() + (int) Math.round((x - centerX) / pixelsPerMicrodegree));
            }
        };
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        canvas.drawColor(MAP_COLOR);
        for (final Overlay overlay : overlays) {
            overlay.draw(canvas, this, true);
            overlay.draw(canvas, this, false);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            final GeoPoint point = getProjection().fromPixels((int) event.getX(), (int) event.getY());
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).onTap(point, this)) {
                    break;
                }
            }
            performClick();
        }
        return true;
    }
}
