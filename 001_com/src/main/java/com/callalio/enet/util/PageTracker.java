/*
 * Forwards page starts and ends, activity resume and pause, and custom events straight to
 * MobclickAgent, keeping no state of its own.
 */
package com.callalio.enet.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/** Page and event statistics, handed to the analytics client (MobclickAgent). */
public class PageTracker {
    /**
     * Pair each call with an onPageEnd that passes the same page string, so the client can match
     * the two.
     */
    public static void onPageStart(String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void onPageEnd(String page) {
        MobclickAgent.onPageEnd(page);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void trackEvent(Context context, String eventId, Map<String, String> params) {
        MobclickAgent.onEvent(context, eventId, params);
    }
}
