/*
 * Turns each horizontal fling on a Gallery into a single one-item step instead of a momentum
 * scroll. Touches are first fed to an inner GestureDetector. When it detects a fling, the gesture
 * is replayed as one left or right D-pad key press.
 */
package com.syvotix.layout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class DiscreteScrollingGallery extends Gallery {
	GestureDetector gestureDetector = new GestureDetector(new InnerGestureListener());

	public DiscreteScrollingGallery(Context context) {
		super(context);
	}

	public DiscreteScrollingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DiscreteScrollingGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int keyCode;
		// Only the start and end X decide the direction, and velocity is ignored. A finger moving
		// right (e2 X greater than e1 X) maps to DPAD_LEFT. Equal X values fall through to
		// DPAD_RIGHT.
		if (e2.getX() > e1.getX()) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(keyCode, null);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// вместо стандартной расшифровки использум нашу
		boolean superResult;
		// When the detector reports a handled gesture, the event still goes to the Gallery's own
		// onTouchEvent so its touch state keeps up. Returning true then claims the touch from
		// child views.
		if (gestureDetector.onTouchEvent(ev)) {
			super.onTouchEvent(ev);
			superResult = true;
		} else {
			superResult = super.onInterceptTouchEvent(ev);
		}
		return superResult;
	}

	class InnerGestureListener extends SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return DiscreteScrollingGallery.this.onFling(e1, e2, velocityX * 2, velocityY);
		}
	}
}
