/*
 * Places one image with a given alpha at a fixed map point and ignores taps and touches; the image
 * is kept so its bitmap can be read back.
 */
package mywx.data.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

public class WeatherOverlay extends ItemizedOverlay<OverlayItem> {
	private GeoPoint navPoint;
	private BitmapDrawable mOriginalImage;

	public WeatherOverlay(BitmapDrawable image, GeoPoint navPoint, int alpha) {
		super(image);
		image.setAlpha(alpha);
		this.navPoint = navPoint;
		// The return value is discarded, because the call sets the image's own bounds so that it
		// is centered on navPoint.
		boundCenter(image);
		
		mOriginalImage = image;
		populate();
	}
	
	public Bitmap getOriginalBitmap() {
		return mOriginalImage != null ? mOriginalImage.getBitmap() : null;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, false);
	}

	@Override
	protected boolean onTap(int pIndex) {
		// Reports every tap on the single item as unhandled.
		return false;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected OverlayItem createItem(int i) {
		return new OverlayItem(navPoint, "", "");
	}

	@Override
	public int size() {
		return 1;
	}
	
	public GeoPoint getGeoPoint() {
		return this.navPoint;
	}
}
