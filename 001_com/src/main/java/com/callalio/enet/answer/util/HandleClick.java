package com.callalio.enet.answer.util;

/**
 * Guards buttons against a second tap that follows the first too closely.
 */
public class HandleClick {
	private static long lastClickTime;

	/** True when the previous call was less than 800 ms ago. */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long interval = time - lastClickTime;
		lastClickTime = time;
		return interval >= 0 && interval < 800;
	}
}
