/*
 * Asks the PackageManager for this app's own package and returns its versionName, or an empty
 * string if the lookup fails.
 */
package com.callalio.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** The app's version name from its package info. */
public class AppVersionUtil {
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
