/*
 * Stand-in for the Google Maps add-on's ItemizedOverlay (not served by any registry): an overlay of
 * items that each show the default marker at their point. populate() asks the subclass for size()
 * items through createItem(int); a tap on an item's marker goes to onTap(int).
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable defaultMarker;

    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(final Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /**
     * Sets the drawable's bounds from its intrinsic size so that it is centred on (0, 0).
     */
    protected static Drawable boundCenter(final Drawable drawable) {
        final int width = drawable.getIntrinsicWidth();
        final int height = drawable.getIntrinsicHeight();
        drawable.setBounds(-width / 2, -height / 2, width - width / 2, height - height / 2);
        return drawable;
    }

    /**
     * Sets the drawable's bounds from its intrinsic size so that its bottom centre is at (0, 0).
     */
    protected static Drawable boundCenterBottom(final Drawable drawable) {
        final int width = drawable.getIntrinsicWidth();
        final int height = drawable.getIntrinsicHeight();
        drawable.setBounds(-width / 2, -height, width - width / 2, 0);
        return drawable;
    }

    protected final void populate() {
        items.clear();
        final int size = size();
        for (int i = 0; i < size; i++) {
            items.add(createItem(i));
        }
    }

    protected abstract Item createItem(int index);

    public abstract int size();

    /**
     * Draws the default marker, with its bounds, at each item's point. Markers cast no shadow here.
     */
    @Override
    public void draw(final Canvas canvas, final MapView mapView, final boolean shadow) {
        if (shadow) {
            return;
        }
        final Projection projection = mapView.getProjection();
        final Point point = new Point();
        for (final Item item : items) {
            if (item != null) {
                projection.toPixels(item.getPoint(), point);
                canvas.save();
                canvas.translate(point.x, point.y);
                defaultMarker.draw(canvas);
                canvas.restore();
            }
        }
    }

    /**
     * Hands the tap to onTap(int) for the topmost item whose marker covers the tapped point.
     */
    @Override
    public boolean onTap(final GeoPoint point, final MapView mapView) {
        final Projection projection = mapView.getProjection();
        final Point tap = projection.toPixels(point, null);
        final Point itemPoint = new Point();
        for (int i = items.size() - 1; i >= 0; i--) {
            final Item item = items.get(i);
            if (item != null) {
                projection.toPixels(item.getPoint(), itemPoint);
                final Rect marker = new Rect(defaultMarker.getBounds());
                marker.offset(itemPoint.x, itemPoint.y);
                if (marker.contains(tap.x, tap.y)) {
                    return onTap(i);
                }
            }
        }
        return false;
    }

    protected boolean onTap(final int index) {
        return false;
    }
}
