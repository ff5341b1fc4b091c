/*
 * An Application subclass that, at process start, creates a shared Volley request queue and starts
 * JPush. It then reports the current user to the server and binds that user as the push alias. The
 * user id comes from preferences when the login flag is set and is "0" otherwise, and the same id
 * feeds both the upload and the alias. The instance and the queue are kept in static fields for
 * use elsewhere.
 */
package com.callalio.enet.util;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.callalio.enet.modle.ApiConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TestApplication extends Application {

	/**
	 * The Volley queue is created once in onCreate and is null until then.
	 */
	public static com.android.volley.RequestQueue imageLoader;

	public static int count = 18;

	public static List<Object> sharedList = new ArrayList<Object>();

	private Map<String, Integer> counters = new LinkedHashMap<String, Integer>();
	private static TestApplication instance;

	public List<Object> items = new ArrayList<Object>();

	public List<Object> records = new ArrayList<Object>();

	public List<Object> buffer = new ArrayList<Object>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		imageLoader = com.android.volley.toolbox.Volley.newRequestQueue(this);
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		getSharedPreferences("SETTINGInfos", MODE_PRIVATE);

		// Guests keep "0", which is non-empty, so uploadUserInfo still posts for them.
		String id = "0";
		if (PrefUtils.getBoolean("is_login", false)) {
			id = PrefUtils.getString("UserID");
		}
		uploadUserInfo(id);
		setJPushAlias(id);
		initStartup();
	}

	public void setJPushAlias(final String id) {
		JPushInterface.setAlias(this, id, new TagAliasCallback() {

			@Override
			public void gotResult(int responseCode, String alias, Set<String> tags) {
				// Code 0 is treated as success; any other code leads to one more attempt, whose
				// result is discarded.
				switch (responseCode) {
				case 0:
					break;
				default:
					// retry once if setting the alias failed
					JPushInterface.setAlias(TestApplication.this, id,
							new TagAliasCallback() {

								@Override
								public void gotResult(int responseCode, String alias,
										Set<String> tags) {
								}
							});
				}

			}
		});

	}

	private void initStartup() {
	}

	public void uploadUserInfo(final String userId) {
		if (null != userId && userId.length() != 0) {
			// The post runs on a background thread because Android forbids network calls on the
			// main thread. A null or empty id skips the upload entirely.
			new Thread() {
				@Override
				public void run() {
					Map<String, String> p = new HashMap<String, String>();
					p.put("userid", userId);
					p.put("platform", "1");
					new HttpFetcher(getApplicationContext()).post(
							ApiConstants.ApiUrls.UPLOAD_USER_INFO, p);
				};
			}.start();
		}

	}

}
