/*
 * Reads display facts from resources: the screen size in pixels, the orientation, the tablet flag
 * and the dp to pixel conversion.
 */
package com.cydara.iFilmarts.common;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.cydara.iFilmarts.R;

/**
 * Screen size and kind of device.
 */
public class ScreenResolution {

	/**
	 * Set by getDeviceType from R.bool.isTablet.
	 */
	public static boolean isTablet = false;

	/**
	 * Also caches the flag in isTablet, which stays false until this is called once.
	 */
	public static boolean getDeviceType(Context context) {
		isTablet = context.getResources().getBoolean(R.bool.isTablet);
		return isTablet;
	}

	/**
	 * Width and height in pixels.
	 */
	public static Pair<Integer, Integer> getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Pair<Integer, Integer>(dm.widthPixels, dm.heightPixels);
	}

	public static Pair<Float, Float> getResolutionFloat(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Pair<Float, Float>((float) dm.widthPixels, (float) dm.heightPixels);
	}

	public static boolean isPortrait(Context context) {
		return isPortrait(context.getResources().getConfiguration());
	}

	public static boolean isPortrait(Configuration configuration) {
		// Anything not landscape counts as portrait, including an undefined orientation.
		return configuration.orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	public static int dp2px(Context context, int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 1.5 gives 15
		// + 0.5 = 15.5, cast to 15; at density 2.75, 27.5 + 0.5 = 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
