/*
 * Shows user locations as pins on a map: either every location except the selected one, or only
 * the selected one, as the constructor flag decides. The constructor fills the location list and
 * then calls populate(), which reads size() and createItem() for each item. createItem() turns the
 * lat/lon strings into a GeoPoint and records it in a point-to-location map. onTap() hit-tests the
 * tap against each recorded pin and hands the matching location to the registered listener.
 */
package mywx.data.utils;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import mywx.utils.UserLocation;

public class MapMarkers extends ItemizedOverlay<OverlayItem> {

	private static final boolean DEBUG = true;
	private static final String TAG = MapMarkers.class.getSimpleName();
	
	private ArrayList<UserLocation> 	mUserLocation;
	private Drawable					mMarkDrawable;
	private OverlayTouchListener		mTouchListener;
	/**
	 * Filled only by createItem(), so onTap() can match only pins that have already been created.
	 */
	private HashMap<GeoPoint, UserLocation>	mGeoToLocMap;
	private boolean						mIsSelectedMark;
	
	public static interface OverlayTouchListener {	
		public boolean onOverlayTouch(UserLocation tappedLocation, GeoPoint showPoint);
	}
	
	public void setOverlayTouchListener(OverlayTouchListener l) {
		mTouchListener = l;
	}
	
	public MapMarkers(Drawable markDrawable, List<UserLocation> locations, UserLocation selectedLocation, boolean isSelectedMark) {
		super(markDrawable);
		// These bounds put the image's bottom center on the point, and onTap() builds its hit box
		// from that shape.
		mMarkDrawable = boundCenterBottom(markDrawable);
		mIsSelectedMark = isSelectedMark;
		
		UserLocation loc = null;
		mUserLocation = new ArrayList<UserLocation>();
		mGeoToLocMap = new HashMap<GeoPoint, UserLocation>();
		
		if (!isSelectedMark) {
			// Locations are compared by reference, so only the very instance passed as
			// selectedLocation is left out. With a null selectedLocation nothing is added and the
			// overlay stays empty.
			if (selectedLocation != null && locations.size() > 0) {
    			Iterator<UserLocation> i = locations.iterator();
    			while(i.hasNext()) {
    				loc = i.next();
    				if (loc != selectedLocation) {
    					LOGD("[[MapMarkers::MapMarkers]] add unSelected location, label = " + loc.label);
    					mUserLocation.add(loc);
    				}
    			}
    		}
		} else {
			if (selectedLocation != null) {
				LOGD("[[MapMarkers::MapMarkers]] add selected location, label = " + selectedLocation.label);
				mUserLocation.add(selectedLocation);
			}
		}
		
		// Must run after the list is filled, because it reads size() and createItem().
		populate();
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)  {
		super.draw(canvas, mapView, false);
	}
	
	@Override
	protected OverlayItem createItem(int index) {
		UserLocation location = null;
		
		OverlayItem ret = null;
		
		try {
		    location = mUserLocation.get(index);
		    LOGD("[[MapMarkers::createItem]] index = " + index + "  label = " + location.label);
		    // Degrees are scaled to integer microdegrees and truncated toward zero, so "37.5"
		    // becomes 37500000.
		    ret = new OverlayItem(new GeoPoint((int)((Float.parseFloat(location.lat)) * (1E6)), 
		    		(int)((Float.parseFloat(location.lon)) * (1E6))), location.label, location.label);
		    
		    mGeoToLocMap.put(ret.getPoint(), location);
		} catch (ArrayIndexOutOfBoundsException e) {

		}

		return ret;
	}
	
	public int getIndexToDraw(int drawingOrder) {
		return drawingOrder;
	}
	
	@Override
	public int size() {
		LOGD("[[MapMarkers::size]] isSelected Mark = " + mIsSelectedMark + " size = " + mUserLocation.size());
		return mUserLocation.size();
	}
	
	@Override
	public boolean onTap(GeoPoint p, MapView mapView)  {
		LOGD("[[MapMarkers::onTap]]");
		boolean ret = false;
		
		if (mTouchListener != null) {
			Point point = new Point();
			mapView.getProjection().toPixels(p, point);
			
			Point pinShowPoint = new Point();
			Rect imageRect = mMarkDrawable.getBounds();
			int imageWidth = imageRect.width();
			int imageHeight = imageRect.height();
			// The hit box spans half the image width on either side of the pin and the full image
			// height above it. With a 20x30 image at pixel (100, 200), a tap hits when 90 < x <
			// 110 and 170 < y < 200.
			for (GeoPoint geo : mGeoToLocMap.keySet()) {
				mapView.getProjection().toPixels(geo, pinShowPoint);
				if (point.x > pinShowPoint.x - imageWidth/2 && point.x < pinShowPoint.x + imageWidth/2
				   && point.y > pinShowPoint.y - imageHeight && point.y < pinShowPoint.y) {
					GeoPoint showGeoPoint = mapView.getProjection().fromPixels(
							pinShowPoint.x, 
							pinShowPoint.y - imageHeight);
					// The listener receives the top center of the pin image as a GeoPoint. The
					// loop stops at the first listener that returns true, and the map's iteration
					// order decides which overlapping pin is tried first.
					if (mTouchListener.onOverlayTouch(mGeoToLocMap.get(geo), showGeoPoint)) {
						ret = true;
						break;
					}
				}
			}
		}
		
		return ret;
	}
	
	private static final void LOGD(String msg) {
		if (DEBUG) {
			Log.d(TAG, msg);
		}
	}
}
