/*
 * Holds process-wide state that onCreate fills in, plus a simple activity stack. Activities append
 * themselves with addActivity and leave with removeActivity, and getTopActivity reads the one
 * added most recently.
 */
package com.callalio.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.leakcanary.LeakCanary;
import com.callalio.util.SdkManager;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps process-wide state set in onCreate: the context, display density, request queue and the
 * list of registered activities.
 */
public class BaseApplication extends Application {
	protected static Context appContext;
	public static RequestQueue requestQueue;
	public static String[] numberLabels = { "10", "11", "12", "13", "14", "15", "16", "17", "18" };
	public static float density;
	/**
	 * Kept in the order activities were added, so the last element counts as the top; adding the
	 * same activity twice keeps two entries.
	 */
	public static List<Activity> activityStack = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// appContext and density stay unset until this runs, so static readers must not run before
		// the application is created.
		appContext = getApplicationContext();
		density = getResources().getDisplayMetrics().density;
		requestQueue = Volley.newRequestQueue(this);
		SdkManager.getInstance().init(getApplicationContext());
		// LeakCanary's heap analysis runs in its own process of the app, so install it only
		// outside that process.
		if (!LeakCanary.isInAnalyzerProcess(this)) {
			LeakCanary.install(this);
		}

	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static void removeActivity(Activity atv) {
		activityStack.remove(atv);
	}

	public static Activity getTopActivity() {
		// Returns null on an empty stack instead of throwing.
		return activityStack.size() > 0 ? activityStack.get(activityStack.size() - 1) : null;
	}

	public static void addActivity(Activity atv) {
		activityStack.add(atv);
	}

}
