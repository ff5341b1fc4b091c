/*
 * Reads the signed-in user's values from PrefsUtil by fixed key, registers receivers according to
 * API level, and hides the soft keyboard. It also reports click and payment events to PageTracker
 * as an event name plus a string map.
 */
package com.callalio.enet.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.callalio.enet2.PrefsUtil;

import java.util.HashMap;
import java.util.Map;

/** Small screen helpers of the newer screens: the signed-in user's settings, the soft keyboard, clicks. */
public class ActivityHelper {
    public static String getUserId(Context context) {
        // Reads the value saved under key "UserID"; the next three getters read "Username",
        // "Password" and "PasswordSN" the same way.
        return PrefsUtil.getString("UserID");
    }

    public static String getUserName(Context context) {
        return PrefsUtil.getString("Username");
    }

    public static String getPassword(Context context) {
        return PrefsUtil.getString("Password");
    }

    public static String getPassportSn(Context context) {
        return PrefsUtil.getString("PasswordSN");
    }

    /** Registers a receiver of the app's own broadcasts; from API 33 other apps can't send to it. */
    public static void registerReceiverNotExported(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // The RECEIVER_NOT_EXPORTED flag argument exists only from API 33, so older versions take
        // the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the input method service is missing or the view is null, this does nothing.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        // hideSoftInput, handleClick and handleViewClick all forward to hideKeyboard, so the three
        // behave the same.
        hideKeyboard(context, view);
    }

    /** A click on a screen's background closes the keyboard. */
    public static void handleClick(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void handleViewClick(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void playClickFeedback(Context context, View view) {
        // Unlike hideKeyboard, this throws NullPointerException when the view is null.
        view.playSoundEffect(SoundEffectConstants.CLICK);
    }

    public static void recordClick(Context context, View view) {
        Map<String, String> params = new HashMap<String, String>();
        // Sends the view's id as text; a view without an id has View.NO_ID, so it is sent as "-1".
        params.put("view", String.valueOf(view.getId()));
        PageTracker.trackEvent(context, "click", params);
    }

    public static void notifyPaySuccess(int type, Activity activity) {
        Map<String, String> params = new HashMap<String, String>();
        // Sends the type number as text, so 2 goes out as "2" under the event "pay_success".
        params.put("type", String.valueOf(type));
        PageTracker.trackEvent(activity, "pay_success", params);
    }
}
