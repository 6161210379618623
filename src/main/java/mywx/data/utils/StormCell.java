/*
 * Declares the info type for one storm cell and the listener that receives a tapped cell's info
 * together with its marker drawable.
 */
package mywx.data.utils;

import android.graphics.drawable.Drawable;

/**
 * A storm cell shown on the radar map.
 */
public class StormCell {

	/**
	 * What is known about one storm cell; it is handed back to the listener when its marker is
	 * tapped.
	 */
	public static class StormCellInfo {
	}

	public interface StormCellTapListener {

		/**
		 * Returns true when the tap was handled.
		 */
		boolean onStormCellTap(StormCellInfo info, Drawable marker);
	}
}
