/*
 * Thin static wrappers over android.util.Log. The one-argument forms use the fixed tag, and the
 * aliases print, d, debug and logWithTag all end in a debug-level call. trace, info, warn and
 * error log at the verbose, info, warning and error levels. String.valueOf turns a null message
 * into the text null before logging.
 */
package com.callalio.log;

import android.util.Log;

/** The app's log: every message goes to Android's log under the given tag, or "enet2". */
public class Logger {
    private static final String TAG = "enet2";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void print(String msg) {
        log(msg);
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String msg) {
        log(msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void trace(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
