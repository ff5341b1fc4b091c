/*
 * Supplies current-time stamps for debugging, in milliseconds by default or in seconds on request.
 */
package com.callalio.enet.answer.util;

/**
 * 用于调试的工具类
 * 
 */
public class XyDebug {

	public static final boolean IS_DEBUG = false;

	public static final int TIME_TYPE_SECOND = 1;
	public static final int TIME_TYPE_MILL_SECOND = 2;

	/**
	 * 系统默认使用时间戳[ms]
	 */
	public static long getTime() {
		return System.currentTimeMillis();
	}

	/**
	 * Integer division truncates, so 1999 ms gives 1 second; any type other than the two constants
	 * gives -1.
	 */
	public static long getTime(int timeType) {
		long temp = System.currentTimeMillis();
		switch (timeType) {
		case TIME_TYPE_SECOND:
			temp = temp / 1000;
			break;

		case TIME_TYPE_MILL_SECOND:
			break;

		default:
			temp = -1;
			break;
		}
		return temp;
	}
}
