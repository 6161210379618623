package com.syvotix.advertisment;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.google.ads.GoogleAdView;

/**
 * <p>
 * Extension for Google Ad view that allows to scale banner to fit the screen
 * </p>
 * 
 */
public class ScaledGoogleAdView extends GoogleAdView {

	public ScaledGoogleAdView(Context context) {
		super(context);
	}

	public ScaledGoogleAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void dispatchDraw(Canvas c) {
		// Draws the children at 60% size, so a 320-pixel-wide banner is drawn 192 pixels wide.
		// restore undoes the scale for later drawing on this canvas.
		c.save(Canvas.MATRIX_SAVE_FLAG);
		c.scale(0.6f, 0.6f);
		super.dispatchDraw(c);
		c.restore();
	}
}
