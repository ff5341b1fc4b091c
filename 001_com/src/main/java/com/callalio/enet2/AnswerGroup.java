/*
 * Hosts the answer section as an ActivityGroup that stacks embedded activity windows in one
 * container: the main page at child 0, a subject list at child 1 and an article at child 2.
 * viewFlag records which layer is on top. Broadcasts on the ANSWER_GROUP action push layers, and
 * the top-left button or the hardware back key pops them. The top-right button logs out or opens
 * Login depending on the is_login preference. Pressing back twice within two seconds at the root
 * pauses downloads, clears cache folders and ends the process.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.enet.modle.MyConstant;
import com.callalio.enet.util.HandleFile;

import java.util.Timer;
import java.util.TimerTask;

public class AnswerGroup extends ActivityGroup {

	/**
	 * viewFlag values for the subject-list layer and the article layer. 0 means only the main page
	 * is on screen.
	 */
	private static final int VIEW_TYPE_1 = 0x1;
	private static final int VIEW_TYPE_2 = 0x2;

	private SharedPreferences setting;
	private Button mBack_btn;
	private TextView mTitle_tv;
	private Button mOperate_btn;
	private RelativeLayout container = null;
	/**
	 * Shared by every instance. The first back press at the root sets it and a Timer thread resets
	 * it after 2000 ms, so only a second press inside that window exits.
	 */
	private static Boolean isExit = false; // 是否退出

	private int viewFlag = 0; // 判断当前显示第几页视图
	/**
	 * Decor views are kept so a layer can later be removed by reference with removeView. These
	 * fields are static, so all instances share them.
	 */
	private static View mSubjectReadingListView; // 班级文档列表视图
	private static View mViewArticleView; // 文档内容视图
	private static View mSubjectReadingView; // 学科首页视图

	private boolean mIsLogin = false;
	/**
	 * True while an article layer is shown. It stops a second index 2 broadcast from stacking
	 * another article, and popping the article clears it.
	 */
	private boolean isShow = false;

	private MyReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_group);

		setting = getSharedPreferences("SETTINGInfos", MODE_PRIVATE);

		mIsLogin = setting.getBoolean("is_login", false);

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ANSWER_GROUP");
		// Other screens push pages here through this action, using the "index" extra. The receiver
		// is unregistered on the exit path in exitBy2Click, on logout and in onDestroy.
		registerReceiver(receiver, filter);

		container = (RelativeLayout) findViewById(R.id.ll_answerGroup_containerBody);
		container.removeAllViews();

		// The main page is started under the id answermainactivity, and its window becomes child
		// 0, the bottom layer that every pop path shows again.
		Intent intent = new Intent(AnswerGroup.this, MyAnswerActivity.class);
		intent.putExtra("id", 0);
		intent.putExtra("startType", 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window subActivity = getLocalActivityManager().startActivity(
				"answermainactivity", intent);
		mSubjectReadingView = subActivity.getDecorView();
		viewFlag = 0;
		container.addView(subActivity.getDecorView(), 0);

		mBack_btn = (Button) findViewById(R.id.btn_answerGroup_back);
		mBack_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backEvent();
			}
		});

		mTitle_tv = (TextView) findViewById(R.id.tv_answerGroup_title);
		mTitle_tv.setText(getResources().getString(R.string.read_title_13));

		mOperate_btn = (Button) findViewById(R.id.btn_answerGroup_operate);
		// The label set here is refreshed in onResume and by index 200 broadcasts, because login
		// state can change on the Login screen.
		if (mIsLogin) {
			mOperate_btn.setText("注销");
		} else {
			mOperate_btn.setText("登录");
		}

		mOperate_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsLogin) {
					// Logout turns off auto-login and the saved user name before is_login is
					// cleared.
					setting.edit().putBoolean("is_auto_login", false).commit();
					setting.edit().putBoolean("is_save_user_name", false)
							.commit();

					// 注销的时候把所有下载中的设为暂停状态
					for (int i = 0; i < DownloadService.downingModelList.size(); i++) {
						DownloadService.downingModelList.get(i)
								.changeStateInDB(3);
						DownloadService.downingModelList.get(i).setFlag(false);
						DownloadService.downingModelList.get(i).cancelNotice();
					}
					// 注销后清空所有的不可用UI显示
					if (DownloadService.mNotificationManager != null)
						DownloadService.mNotificationManager.cancelAll();
					// The receiver is unregistered and nulled so onDestroy skips it; unregistering
					// the same receiver twice throws IllegalArgumentException.
					setting.edit().putBoolean("is_login", false).commit();
					unregisterReceiver(receiver);
					receiver = null;
					startActivity(new Intent(AnswerGroup.this, Login.class));
					AnswerGroup.this.finish();
				} else {
					// When logged out, Login opens on top with isFromOther 200 and this group
					// stays alive underneath.
					Intent it = new Intent(AnswerGroup.this, Login.class);
					it.putExtra("isFromOther", 200);
					startActivity(it);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// Read again on every resume so the button matches a login or logout made elsewhere.
		mIsLogin = setting.getBoolean("is_login", false);
		if (mIsLogin) {
			mOperate_btn.setText("注销");
		} else {
			mOperate_btn.setText("登录");
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	/**
	 * Example: a first back at 0 s shows the toast and arms isExit. A second back at 1.5 s takes
	 * the else branch and exits. A second back at 2.5 s finds the flag already reset by the timer
	 * and only arms it again.
	 */
	private void exitBy2Click() {
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(AnswerGroup.this, "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
		} else {
			// 注销的时候把所有下载中的设为暂停状态
			for (int i = 0; i < DownloadService.downingModelList.size(); i++) {
				DownloadService.downingModelList.get(i).changeStateInDB(3);
				DownloadService.downingModelList.get(i).setFlag(false);
				DownloadService.downingModelList.get(i).cancelNotice();
			}
			// 注销后清空所有的不可用UI显示
			if (DownloadService.mNotificationManager != null)
				DownloadService.mNotificationManager.cancelAll();

			setting.edit().putBoolean("is_login", false).commit();

			// Nulling the receiver keeps onDestroy, which finish() leads to, from unregistering it
			// a second time.
			unregisterReceiver(receiver);
			receiver = null;

			// restartPackage is called for this package first. The html and temp folders are then
			// deleted, and the process ends with System.exit(0).
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());

			// 删除html缓存
			HandleFile.deleteFolderAndFile(MyConstant.FileConstant.ROOT_FILL_PATH + "/" + 
					"zxxk" + "/" + "html");
			// 删除临时文件
			HandleFile.deleteFolderAndFile(MyConstant.FileConstant.ROOT_FILL_PATH + "/" + 
					"zxxk" + "/" + "temp");

			finish();
			System.exit(0); // 退出
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		System.out.println("4--------------------" + event.getKeyCode()
				+ "---------------------" + event.getAction());
		boolean bReturn = false;
		// Only the ACTION_DOWN of back is consumed, so one press runs exitEvent once. The matching
		// ACTION_UP and every other key go on to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			System.out.println("--------subjectReadGroup");
			exitEvent();
			bReturn = true;
		} else {
			// 将KeyEvent向下进行传递
			bReturn = super.dispatchKeyEvent(event);
		}
		return bReturn;
	}

	private void exitEvent() {
		// While the MainTabActivity side menu is open, back only returns to the content view and
		// pops no layer.
		if (MainTabActivity.getInstance().isLeftVisible()) {
			MainTabActivity.getInstance().scrollToContentView();
		} else {
			// Example with layers [main, list, article] and viewFlag 2: child 2 is hidden and
			// removed, child 1 shown, flag set to 1. The next back removes the list, leaving one
			// child, so child 0 is shown and the flag becomes 0. The next back reaches
			// exitBy2Click.
			if (viewFlag == VIEW_TYPE_1) {
				container.getChildAt(1).setVisibility(View.INVISIBLE);
				container.removeView(mSubjectReadingListView);
				// Child 0 is restored only when the list was the last layer above it.
				if (container.getChildCount() <= 1) {
					container.getChildAt(0).setVisibility(View.VISIBLE);
					mTitle_tv.setText(getResources().getString(
							R.string.read_title_10));
					viewFlag = 0;
				}
			} else if (viewFlag == VIEW_TYPE_2) {
				container.getChildAt(2).setVisibility(View.INVISIBLE);
				container.removeView(mViewArticleView);
				container.getChildAt(1).setVisibility(View.VISIBLE);
				mTitle_tv.setText(getResources().getString(
						R.string.read_title_11));
				viewFlag = VIEW_TYPE_1;
				isShow = false;
			} else {
				exitBy2Click();
			}
		}
	}

	/**
	 * 左上角返回键事件
	 */
	private void backEvent() {
		// At the root the top-left button toggles the side menu instead of exiting, unlike the
		// hardware back key.
		if (viewFlag == 0) {
			MainTabActivity.getInstance().changeLeftOrContentView();
		} else if (viewFlag == VIEW_TYPE_1) {
			container.getChildAt(1).setVisibility(View.INVISIBLE);
			container.removeView(mSubjectReadingListView);
			if (container.getChildCount() <= 1) {
				container.getChildAt(0).setVisibility(View.VISIBLE);
				mTitle_tv.setText(getResources().getString(
						R.string.read_title_10));
				viewFlag = 0;
			}
		} else if (viewFlag == VIEW_TYPE_2) {
			container.getChildAt(2).setVisibility(View.INVISIBLE);
			container.removeView(mViewArticleView);
			container.getChildAt(1).setVisibility(View.VISIBLE);
			mTitle_tv
					.setText(getResources().getString(R.string.read_title_11));
			viewFlag = VIEW_TYPE_1;
			isShow = false;
		}
	}
	
	/**
	 * Reads the int extra index. 1 pushes a SubjectReadingList at child 1, 2 pushes a ViewArticle
	 * at child 2 unless one is shown, 3 rebuilds the main page, and 200 refreshes the login label.
	 * Any other value, including the 0 that getInt returns when the extra is absent, does nothing.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int index = intent.getExtras().getInt("index");
			System.out.println("AnswerGroup--------->" + index);
			if (index == 1) {
				Intent subjectIntent = new Intent(AnswerGroup.this,
						SubjectReadingList.class);
				subjectIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The title wraps the sender's title extra in fixed text. channel and subject are
				// forwarded unchanged.
				subjectIntent.putExtra(
						"title",
						"掌上e网通-"
								+ intent.getExtras().getString("title") + "答疑");
				subjectIntent.putExtra("channel", intent.getExtras().getString(
						"channel"));
				subjectIntent.putExtra("subject", intent.getExtras().getString(
						"subject"));
				Window subActivity = getLocalActivityManager().startActivity(
						"subjectreadinglist", subjectIntent);
				mSubjectReadingListView = subActivity.getDecorView();
				container.getChildAt(0).setVisibility(View.INVISIBLE);
				// Inserting at index 1 relies on the main page sitting at child 0 with no list
				// already stacked.
				container.addView(subActivity.getDecorView(), 1);
				viewFlag = VIEW_TYPE_1;
				mTitle_tv.setText(getResources()
						.getString(R.string.read_title_11));
			} else if (index == 2 && isShow == false) {
				Intent articleIntent = new Intent(AnswerGroup.this,
						ViewArticle.class);
				articleIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The sender's id extra is forwarded under the name sid, while classid, channelID
				// and fromSubject keep their names.
				articleIntent.putExtra("sid", intent.getExtras().getString(
						"id"));
				articleIntent.putExtra("classid", intent.getExtras().getString(
						"classid"));
				articleIntent.putExtra("channelID", intent.getExtras().getString(
						"channelID"));
				articleIntent.putExtra("fromSubject", intent.getExtras().getBoolean(
						"fromSubject"));
				Window subActivity = getLocalActivityManager().startActivity(
						"viewarticle", articleIntent);

				mViewArticleView = subActivity.getDecorView();
				container.getChildAt(1).setVisibility(View.INVISIBLE);
				container.addView(subActivity.getDecorView(), 2);

				viewFlag = VIEW_TYPE_2;
				mTitle_tv.setText(getResources().getString(
						R.string.read_title_12));
				isShow = true;
			} else if (index == 3) {
				// Every layer is dropped and the main page is started again at child 0, returning
				// the group to its state after onCreate with viewFlag 0.
				container.removeAllViews();
				Intent mainIntent = new Intent(AnswerGroup.this,
						MyAnswerActivity.class);
				mainIntent.putExtra("id", 0);
				mainIntent.putExtra("startType", 1);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Window subActivity = getLocalActivityManager().startActivity(
						"answermainactivity", mainIntent);
				mSubjectReadingView = subActivity.getDecorView();
				viewFlag = 0;
				container.addView(subActivity.getDecorView(), 0);
				mTitle_tv.setText(getResources().getString(
						R.string.read_title_13));
			} else if (index == 200) {
				// Sent after a login finishes elsewhere, so the button label follows the stored
				// flag without waiting for onResume.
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
