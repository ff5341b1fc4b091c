/*
 * Routes JPush broadcasts for the question module. When a notification arrives with a JSON extra,
 * it rebroadcasts the question id and n_id to the "android.intent.action.TopicAnswerFreeFragment"
 * action. It also clears the previously shown notification, so only the newest one stays visible.
 * When a notification is tapped, getTargetActivity picks the screen and may write an "activity"
 * key into the same bundle. isAppRunning then decides whether that screen opens directly or the
 * app starts from Login. Either way the tapped notification's extras are forwarded with "indexp"
 * set to "2".
 */
package com.callalio.askmodule.notification;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.callalio.askmodule.activity.MyMessageActivity;
import com.callalio.enet2.Login;
import com.callalio.enet2.PrefsUtil;
import com.callalio.log.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			handleMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			int nitificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			// The extra is parsed twice: once here as a check and again below. If the string is
			// not a non-empty JSON object, no rebroadcast happens.
			if(hasMessageExtra(bundle)) {
				String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
				JSONObject json = null;
				try{
					json = new JSONObject(extras);
				}catch (Exception e){
					e.toString();
				}
				if (json != null) {
					try {
						// getInt throws if either key is missing or not numeric. The catch then
						// skips the broadcast entirely, and no partial intent is sent.
						int quesId = json.getInt("q_id");
						int nid = json.getInt("n_id");
						int index = 7;
						Intent intent1 = new Intent();
						intent1.putExtra("quesID", quesId);
						intent1.putExtra("n_id",nid);
						intent1.putExtra("index",index);
						intent1.setAction("android.intent.action.TopicAnswerFreeFragment");
						context.sendBroadcast(intent1);

					} catch (JSONException e) {
						e.toString();
					}
				}
			}

			// Replace the previously shown notification with this one
			if (hasMessageExtra(bundle)) {
				// "notification_id" starts at -1, meaning nothing is stored yet. Each notification
				// with an extra clears the id saved by the previous one and then saves its own id.
				// Notifications without an extra are not recorded and are never cleared here.
				SharedPreferences sp = context.getSharedPreferences("pushVariables", Context.MODE_PRIVATE);
				int lastId = sp.getInt("notification_id", -1);
				if (lastId >= 0) {
					JPushInterface.clearNotificationById(context, lastId);
				}
				sp.edit().putInt("notification_id", nitificationId).commit();
			}

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// This call runs before the running check because it mutates the bundle by adding an
			// "activity" key. Both branches then forward that key through putExtras.
			Class<?> cls = getTargetActivity(bundle, context);
			if (isAppRunning(context)) {
				if (cls != null) {
					Intent i = new Intent(context, cls);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					bundle.putString("indexp","2");
					i.putExtras(bundle);
					context.startActivity(i);
				}
			}
			else{
				// If no task of this app is found, the app is started the way the launcher would
				// start it. The notification extras go to Login instead of the chosen activity.
				Intent intent2 = new Intent(context,Login.class);
				intent2.setAction(Intent.ACTION_MAIN);
				intent2.addCategory(Intent.CATEGORY_LAUNCHER);
				bundle.putString("indexp","2");
				intent2.putExtras(bundle);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				context.startActivity(intent2);
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
		}
	}

	/**
	 * Returns true only when the extra string parses to a JSON object with at least one key. Any
	 * exception from parsing, including a missing extra, yields false.
	 */
	private boolean hasMessageExtra(Bundle bundle) {
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		JSONObject json = null;
		try{
			json = new JSONObject(extras);
		}catch (Exception e){
			return false;
		}
		if (json == null || json.length() <= 0) {
			return false;
		}
		return true;
	}

	private void handleMessage(Context context, Bundle bundle) {
	}

	//检查activity是否在运行。
	private static boolean isAppRunning(Context context) {

		// Scans at most 100 tasks. The app counts as running only if a single task has both its
		// top and base activity in this package.
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(100);
		boolean isAppRunning = false;
		for (ActivityManager.RunningTaskInfo runningTaskInfo : tasksInfo) {
			if(runningTaskInfo.topActivity.getPackageName().equals(context.getApplicationInfo().packageName) &&
					runningTaskInfo.baseActivity.getPackageName().equals(context.getApplicationInfo().packageName)) {
				isAppRunning = true;
				break;
			}
		}
		Logger.log("JPushaa", "isAppRunning:" + isAppRunning);
		return isAppRunning;
	}
	/**
	 * Falls back to MyMessageActivity, leaving the bundle untouched, when the extra does not parse
	 * or is empty. Otherwise it sets "activity" to 1, or switches to Login with "activity" 3 when
	 * no usable user id exists.
	 */
	private Class<?> getTargetActivity(Bundle bundle, Context context) {
		Class<?> cls = MyMessageActivity.class;
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		JSONObject json = null;
		try{
			json = new JSONObject(extras);
		}catch (Exception e){
			return cls;
		}
		if (json == null || json.length() <= 0) { return cls; }
		try {
			// A missing or non-numeric "q_quesId" throws here, skipping the login check. The
			// default class is then returned with no "activity" key added.
			int reviewStatus = json.getInt("q_quesId");
			if(reviewStatus != 0){
				cls = MyMessageActivity.class;
			}
			bundle.putInt("activity", 1);
			SharedPreferences rdPreferences_setting = context.getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
			String nowUserIdString = null;
			if(PrefsUtil.getBoolean("is_login", false)) {
				nowUserIdString = PrefsUtil.getString("UserID");
			}
			// Example: "is_login" false leaves the id null, so Login and 3 are chosen. Likewise, a
			// stored "UserID" of "0" counts as logged out.
			if (nowUserIdString != null && !nowUserIdString.equals("0")){
				int  n_id	= PrefsUtil.getInt("quserid", -1);
			}else{
				cls = Login.class;
				bundle.putInt("activity", 3);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return cls;
	}

}
