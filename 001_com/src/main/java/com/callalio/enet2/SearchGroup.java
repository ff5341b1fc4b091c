/*
 * Hosts two embedded sub-activities in one frame container: a search page that starts on creation,
 * and a topic page that a broadcast places on top of it. A receiver for the SEARCH_GROUP action
 * switches pages by an "index" extra and relabels the login button. viewFlag records which page is
 * showing, so the back button either removes the topic page or toggles the main tab's side panel.
 * The hardware back key leads to an exit that needs two presses within two seconds. Logging out
 * and exiting both stop every running download in DownloadService and clear "is_login" in the
 * shared "SETTINGInfos" preferences.
 */
package com.callalio.enet2;

import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.enet.modle.MyConstant;
import com.callalio.enet.util.HandleFile;

import java.util.Timer;
import java.util.TimerTask;

public class SearchGroup extends ActivityGroup {
	private FrameLayout container = null;
	private View mSearchView; // 第1页
	private View mViewTopicView; // 第2页
	/**
	 * Kept in step with the container. With 0, the search page is child 0 on its own; with 1, the
	 * topic page sits at index 1 over a hidden child 0. backEvent relies on this to know that
	 * removeViewAt(1) has a child to remove.
	 */
	private int viewFlag = 0; // 0:第一页;1:第2页;
	private Button mBack_btn, mOperate_btn;
	private TextView mTitle_tv;
	private boolean mIsLogin = false;
	private SharedPreferences setting;
	private MyReceiver receiver;
	/**
	 * Static, so every instance shares it. The first back press sets it and a timer clears it
	 * after 2000 ms, so only a second press inside that window exits.
	 */
	private static Boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_group);
		// "is_login" sets the operate button's label here, and is read again when the receiver
		// gets index 200.
		setting = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
		mIsLogin = setting.getBoolean("is_login", false);
		receiver = new MyReceiver();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("android.intent.action.SEARCH_GROUP");
		// Unregistered either in onDestroy or in exitBy2Click. Both null the field afterwards, so
		// the other path does not unregister it again.
		registerReceiver(receiver, mIntentFilter);
		container = (FrameLayout) findViewById(R.id.ll_searchGroup_containerBody);
		// 跳转到第一页
		Intent intent = new Intent(SearchGroup.this, SearchTopic.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The same id "subjectreading" is started again by the receiver's index 2 branch.
		Window subActivity = getLocalActivityManager().startActivity("subjectreading", intent);
		// The search page goes in at index 0; the topic page is later added at index 1 above it.
		container.addView(subActivity.getDecorView(), 0);
		viewFlag = 0;
		mSearchView = subActivity.getDecorView();

		mBack_btn = (Button) findViewById(R.id.btn_searchGroup_back);
		mBack_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backEvent();
			}
		});
		mTitle_tv = (TextView) findViewById(R.id.tv_searchGroup_title);
		mTitle_tv.setText(getResources().getString(R.string.search_topic_title_10));
		mOperate_btn = (Button) findViewById(R.id.btn_searchGroup_operate);
		if (mIsLogin) {
			mOperate_btn.setText("注销");
		} else {
			mOperate_btn.setText("登录");
		}
		mOperate_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logout turns off auto-login and the saved user name, and marks every queued
				// download with state 3. It then stops each download, removes its notice, clears
				// is_login, opens Login and finishes this group.
				if (mIsLogin) {
					setting.edit().putBoolean("is_auto_login", false).commit();
					setting.edit().putBoolean("is_save_user_name", false).commit();
					for (int i = 0; i < DownloadService.downingModelList.size(); i++) {
						DownloadService.downingModelList.get(i).changeStateInDB(3);
						DownloadService.downingModelList.get(i).setFlag(false);
						DownloadService.downingModelList.get(i).cancelNotice();
					}
					if (DownloadService.mNotificationManager != null) {
						DownloadService.mNotificationManager.cancelAll();
					}
					setting.edit().putBoolean("is_login", false).commit();
					startActivity(new Intent(SearchGroup.this, Login.class));
					finish();
				} else {
					// The group stays open on this path, so the button label is refreshed later by
					// the receiver's index 200 branch rather than here.
					Intent it = new Intent(SearchGroup.this, Login.class);
					it.putExtra("isFromOther", 200);
					startActivity(it);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Null when exitBy2Click has already unregistered the receiver.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		System.out.println("4--------------------" + event.getKeyCode() + "---------------------" + event.getAction());
		// Only the key-down of back is consumed, so each press counts once toward the double-press
		// exit. Other keys and the key-up pass to normal dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {// 按下返回键
			System.out.println("--------searchGroup");
			exitEvent();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Example: a first press at 0 s sets isExit and shows a toast. A press at 1.5 s finds isExit
	 * true and shuts down, while a press at 2.5 s finds it already reset by the timer and starts
	 * the cycle again.
	 */
	private void exitBy2Click() {
		if (isExit) {
			for (int i = 0; i < DownloadService.downingModelList.size(); i++) {
				DownloadService.downingModelList.get(i).changeStateInDB(3);
				DownloadService.downingModelList.get(i).setFlag(false);
				DownloadService.downingModelList.get(i).cancelNotice();
			}
			if (DownloadService.mNotificationManager != null) {
				DownloadService.mNotificationManager.cancelAll();
			}
			setting.edit().putBoolean("is_login", false).commit();
			// The field is nulled so that onDestroy skips unregistering a second time.
			unregisterReceiver(receiver);
			receiver = null;
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
			HandleFile.deleteFolderAndFile(MyConstant.FileConstant.ROOT_FILL_PATH + "/" + "zxxk" + "/"
					+ "html");
			HandleFile.deleteFolderAndFile(MyConstant.FileConstant.ROOT_FILL_PATH + "/" + "zxxk" + "/"
					+ "temp");
			finish();
			System.exit(0);
		} else {

			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// Each first press creates a new Timer. Its task runs off the UI thread and only
			// writes the static flag.
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 给2秒时间取消退出
		}
	}

	private void exitEvent() {
		// While the main tab's left panel is showing, back slides it away and does not count
		// toward exit.
		if (MainTabActivity.getInstance().isLeftVisible()) {
			MainTabActivity.getInstance().scrollToContentView();
		} else {
			exitBy2Click();
		}
	}

	private void backEvent() {
		// On the search page, the button toggles the main tab's left panel. On the topic page, it
		// drops child 1, shows child 0 again and restores the button label.
		if (viewFlag == 0) {
			MainTabActivity.getInstance().changeLeftOrContentView();
		} else if (viewFlag == 1) {
			container.removeViewAt(1);
			container.getChildAt(0).setVisibility(View.VISIBLE);
			mBack_btn.setText(getResources().getString(R.string.spread));
			viewFlag = 0;
		}
		// Runs after either branch, so the search title is always restored.
		mTitle_tv.setText(getResources().getString(R.string.search_topic_title_10));
	}

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent received) {
			// index chooses the action. 1 opens the topic page using the broadcast's id and
			// bankid, 2 rebuilds the search page, and 200 refreshes the login button; any other
			// value is ignored. The broadcast must carry extras, since getExtras() is read
			// directly.
			int index = received.getExtras().getInt("index");
			if (index == 1) {
				// 跳转到第二页
				Intent intent = new Intent(SearchGroup.this, ViewTopic.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The broadcast's id extra is passed on under the name sid.
				intent.putExtra("sid", received.getExtras().getString("id"));
				intent.putExtra("bankid", received.getExtras().getString("bankid"));
				intent.putExtra("fromTopic", true);
				Window subActivity = getLocalActivityManager().startActivity("subjectreadinglist", intent);
				// Child 0 is hidden rather than removed, so backEvent can show it again after
				// dropping child 1.
				container.getChildAt(0).setVisibility(View.INVISIBLE);
				container.addView(subActivity.getDecorView(), 1);
				mViewTopicView = subActivity.getDecorView();
				mTitle_tv.setText(getResources().getString(R.string.search_topic_title_11));
				mBack_btn.setText(getResources().getString(R.string.back));
				viewFlag = 1;
			} else if (index == 2) {
				// Both children are cleared before the search page is re-added at index 0, which
				// keeps viewFlag 0 matching a single child.
				container.removeAllViews();
				Intent intent = new Intent(SearchGroup.this, SearchTopic.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Window subActivity = getLocalActivityManager().startActivity("subjectreading", intent);
				container.addView(subActivity.getDecorView(), 0);
				mBack_btn.setText(getResources().getString(R.string.spread));
				viewFlag = 0;
				mSearchView = subActivity.getDecorView();
				mTitle_tv.setText(getResources().getString(R.string.search_topic_title_10));
			} else if (index == 200) {
				mIsLogin = setting.getBoolean("is_login", false);
				if (mIsLogin) {
					mOperate_btn.setText("注销");
				} else {
					mOperate_btn.setText("登录");
				}
			}
		}

	}

}
