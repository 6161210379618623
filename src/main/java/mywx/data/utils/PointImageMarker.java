/*
 * Draws one marker image centered on each point of a list. The second constructor also maps each
 * point to storm cell info by list index and keeps a tap listener. onTap() converts the tap and
 * each point to pixels, and when the tap falls inside a marker that has info, it passes that info
 * and the marker drawable to the listener. With the first constructor the listener stays null, so
 * taps are never handled.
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

/**
 * Overlay that draws the same marker image centered on each of a list of points.
 */
public class PointImageMarker extends ItemizedOverlay<OverlayItem> {

	private static final boolean DEBUG = true;
	private static final String TAG = PointImageMarker.class.getSimpleName();
	
	private ArrayList<GeoPoint> mPoints;
    
    private HashMap<GeoPoint, StormCell.StormCellInfo> mGeoToStormCellInfoMap;

	private StormCell.StormCellTapListener listener; 
	private Drawable mMarker ;
	public PointImageMarker(Drawable defaultMarker, ArrayList<GeoPoint> points) {	
		super(defaultMarker);
		
		// The caller's list is kept rather than copied, and size() and createItem() read it
		// directly.
		mPoints = points;
		
		mMarker  = boundCenter(defaultMarker);
		populate();
	}
	
	
	/**
	 * the listener is notified when a marker that has storm cell info is tapped
	 * @param defaultMarker
	 * @param points
	 * @param infoList
	 * @param l
	 */
	public PointImageMarker(Drawable defaultMarker, ArrayList<GeoPoint> points,ArrayList<StormCell.StormCellInfo> infoList,StormCell.StormCellTapListener l) {	
		super(defaultMarker);
		
		mPoints = points;
		
		mGeoToStormCellInfoMap = new HashMap<GeoPoint, StormCell.StormCellInfo>();
		
		if(mPoints!=null && infoList!=null){
			// infoList is read with the same index as mPoints, so it must be at least as long.
			// Null entries are skipped, and those markers then ignore taps.
			for(int index=0;index<mPoints.size();index++){
				StormCell.StormCellInfo info = infoList.get(index);
				if(info!=null){
					mGeoToStormCellInfoMap.put(mPoints.get(index), info);
				}
			}
		}
		
		listener = l;
		mMarker  = boundCenter(defaultMarker);
		populate();
	}
	
	

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, false);
	}
	
	

	@Override
	protected OverlayItem createItem(int index) {
		
		OverlayItem item = null;
		
		try {
			LOGD("create item for point marker, index = " + index + " GeoPoint = " + mPoints.get(index));
		    item = new OverlayItem(mPoints.get(index), "", "");
		} catch (ArrayIndexOutOfBoundsException e) {

		}

		return item;
	}

	@Override
	public int size() {
		
		// A null list yields zero items.
		return mPoints!=null?mPoints.size():0;
	}

	
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Log.d(TAG, "on Tap item ");
		
		if(listener==null){
			return false;
		}
		
		if(mPoints==null){
			return false;
		}
		
		if(mPoints.size()<=0){
			return false;
		}
		
		if(p==null){
			return false;
		}
		
		LOGD("touch the point = " + p.toString());
		
		Point point = new Point();
		mapView.getProjection().toPixels(p, point);
		
		
		Point showPoint = new Point();
		Rect imageRect = mMarker.getBounds();
		int imageWidth = imageRect.width();
		int imageHeight = imageRect.height();
		
		for(GeoPoint gPoint : mPoints){
			
			mapView.getProjection().toPixels(gPoint, showPoint);
			LOGD("touch point = " + point.toString() + " showPoint = " + showPoint);
			// The hit box is centered on the point. With a 20x30 image at pixel (100, 200), a tap
			// hits when 90 < x < 110 and 185 < y < 215.
			if (point.x > showPoint.x - imageWidth/2 && point.x < showPoint.x + imageWidth/2
					   && point.y > showPoint.y - imageHeight/2 && point.y < showPoint.y + imageHeight/2) {
				// touch the marker
				StormCell.StormCellInfo info = mGeoToStormCellInfoMap.get(gPoint);
				
				if(info!=null){
					// Returns on the first listener that accepts the tap; otherwise the later
					// points in list order are still checked.
					if(listener.onStormCellTap(info, mMarker)){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	private static final void LOGD(String msg) {
		if (DEBUG) {
			Log.d(TAG, msg);
		}
	}
}
