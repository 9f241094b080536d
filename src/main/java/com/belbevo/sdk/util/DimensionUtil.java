/*
 * The screen size in pixels.
 */
package com.belbevo.sdk.util;

import android.content.Context;

public class DimensionUtil {
	/**
	 * Pixels, not dp: a 1080 × 1920 portrait screen gives 1080 here and 1920 from getHeight.
	 */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
