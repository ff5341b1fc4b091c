package com.callalio.enet.answer.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size and density of the activity's display, for sizing the camera preview.
 */
public class Display {

	/** Width of the screen in pixels. */
	public static int getResolutionWidthInfo(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/** Logical density of the screen (1 for 160 dpi). */
	public static float getResolutionDensity(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.density;
	}
}
