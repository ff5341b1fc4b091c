/*
 * Static helpers over the "SETTINGInfos" preferences, opened through the application context on
 * every call so they work without an Activity or a stored instance.
 */
package com.callalio.enet2;

import android.content.Context;
import android.content.SharedPreferences;

import com.callalio.application.BaseApplication;

/**
 * Static access to the app's settings, the "SETTINGInfos" preferences that Login and the settings
 * screens write.
 */
public class PrefsUtil {
    public static final String PREFS_NAME = "SETTINGInfos";

    private static SharedPreferences prefs() {
        return BaseApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // Returns null, not an empty string, when the key is absent.
        return prefs().getString(key, null);
    }

    public static Object getValue(String key) {
        // Returns the stored value in whatever type it was written, or null when the key is
        // absent.
        return prefs().getAll().get(key);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void putString(String key, String value) {
        // commit writes synchronously on the calling thread; its success result is discarded.
        prefs().edit().putString(key, value).commit();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }
}
