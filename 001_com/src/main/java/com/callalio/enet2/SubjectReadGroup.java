/*
 * Hosts a three-level stack of embedded child activities inside one RelativeLayout, started
 * through ActivityGroup's LocalActivityManager: the subject grid (child 0), a subject list (child
 * 1) and an article view (child 2). The children drive navigation by broadcasting
 * "android.intent.action.SUBJECT_GROUP" with an "index" extra, and the receiver pushes a level (1,
 * 2), rebuilds the root (3) or refreshes the login button (200). viewFlag records which level is
 * on top. The title-bar back button and the hardware back key pop one level by removing the top
 * decor view and re-showing the one beneath it. At the root, the button toggles MainTabActivity's
 * side view, while the key leads to a press-twice-to-exit path.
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

public class SubjectReadGroup extends ActivityGroup
{
	/**
	 * Children are addressed by position, so index 0, 1 and 2 must always match levels 0, 1 and 2.
	 */
	private RelativeLayout container = null;

	private TextView mTitle_tv;
	private Button mBack_btn;
	private Button mOperate_btn;
	private MyReceiver receiver;
	/**
	 * The decor view of each level is kept so that a pop can remove exactly that view with
	 * removeView.
	 */
	private static View mSubjectReadingView;
	private static View mSubjectReadingListView;
	private static View mViewArticleView;
	/**
	 * 0 means only the root grid is shown. backEvent and exitEvent branch on this value.
	 */
	private int viewFlag = 0; // 1学科阅读子类列表，2文章详情
	private boolean mIsLogin = false;
	private SharedPreferences setting;
	/**
	 * Static, so it is shared by all instances. The first back press sets it, and a timer clears
	 * it after 2000 ms.
	 */
	private static Boolean isExit = false;
	/**
	 * Set while an article is on top, so that a second index-2 broadcast cannot stack another
	 * article above it.
	 */
	private boolean isShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_read_group);

		setting = getSharedPreferences("SETTINGInfos",
				Context.MODE_PRIVATE);
		mIsLogin = setting.getBoolean("is_login",
				false);

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// Only this action reaches MyReceiver. SubjectReading started with startType 1 sends it.
		filter.addAction("android.intent.action.SUBJECT_GROUP");
		// Unregistered in the exit branch of exitBy2Click or in onDestroy.
		registerReceiver(receiver, filter);
		container = (RelativeLayout) findViewById(R.id.ll_subjectReadGroup_containerBody);// 提供容器
		// Clearing first guarantees the subject grid lands at child 0, which the later positional
		// lookups depend on.
		container.removeAllViews();// 先清空容器
		Intent intent5 = new Intent(this, SubjectReading.class);
		intent5.putExtra("id", 0);
		// startType 1 makes SubjectReading use its reading layout and report taps to this group
		// rather than to the download group.
		intent5.putExtra("startType", 1);
		intent5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// 用Activity的方法来启动一个子Activity，得到该子Activity的Window，然后用getDecorView方法得到它所对应的View
		Window subActivity = getLocalActivityManager().startActivity(
				"subjectreading", intent5);

		mSubjectReadingView = subActivity.getDecorView();
		viewFlag = 0;
		container.addView(subActivity.getDecorView(), 0);

		mBack_btn = (Button) this.findViewById(R.id.btn_subjectReadGroup_back);
		mBack_btn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				backEvent();
			}
		});

		mTitle_tv = (TextView) this
				.findViewById(R.id.tv_subjectReadGroup_title);
		mTitle_tv.setText(getResources().getString(R.string.read_title_10));

		mOperate_btn = (Button) this
				.findViewById(R.id.btn_subjectReadGroup_operate);
		if (mIsLogin)
			mOperate_btn.setText("注销");
		else
			mOperate_btn.setText("登录");

		mOperate_btn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Logout clears auto-login and the saved user name, stops every downloading model
				// (state 3 in its DB), cancels all notifications and clears is_login. It then
				// opens Login and finishes this group.
				if (mIsLogin)
				{
					// 将自动登录、保存用户名、islogin置为false
					setting.edit()
							.putBoolean(
									"is_auto_login",
									false).commit();
					setting.edit()
							.putBoolean(
									"is_save_user_name",
									false).commit();

					for (int i = 0; i < DownloadService.downingModelList.size(); i++)
					{
						DownloadService.downingModelList.get(i)
								.changeStateInDB(3);
						DownloadService.downingModelList.get(i).setFlag(false);
						DownloadService.downingModelList.get(i).cancelNotice();
					}
					if (DownloadService.mNotificationManager != null)
					{
						DownloadService.mNotificationManager.cancelAll();
					}
					setting.edit()
							.putBoolean("is_login",
									false).commit();
					startActivity(new Intent(SubjectReadGroup.this,
							Login.class));
					finish();
				} else
				{
					// When not logged in, Login is opened with isFromOther set to 200. The
					// receiver's index-200 branch is what rereads is_login and updates this
					// button's text.
					Intent it = new Intent(SubjectReadGroup.this, Login.class);
					it.putExtra("isFromOther", 200);
					startActivity(it);
				}
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		// exitBy2Click may already have unregistered the receiver and nulled it, and unregistering
		// twice would throw.
		if (receiver != null)
		{
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	/**
	 * On the first press it only arms isExit for 2 seconds and shows a toast. A second press
	 * inside that window stops downloads, clears is_login, unregisters the receiver, restarts the
	 * package, deletes the html and temp folders under ROOT_FILL_PATH/zxxk, finishes and ends the
	 * process.
	 */
	private void exitBy2Click()
	{
		Timer tExit = null;
		if (isExit == false)
		{
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			tExit.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					isExit = false; // 取消退出
				}
			}, 2000); // 2秒内没有再次按下返回键则取消退出
		} else
		{
			for (int i = 0; i < DownloadService.downingModelList.size(); i++)
			{
				DownloadService.downingModelList.get(i).changeStateInDB(
						3);
				DownloadService.downingModelList.get(i).setFlag(false);
				DownloadService.downingModelList.get(i).cancelNotice();
			}

			if (DownloadService.mNotificationManager != null)
			{
				DownloadService.mNotificationManager.cancelAll();
			}
			setting.edit()
					.putBoolean("is_login", false)
					.commit();
			unregisterReceiver(receiver);
			// Nulled so that onDestroy skips the second unregister.
			receiver = null;
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());

			HandleFile
					.deleteFolderAndFile(MyConstant.FileConstant.ROOT_FILL_PATH
							+ "/" + "zxxk"
							+ "/" + "html");
			HandleFile
					.deleteFolderAndFile(MyConstant.FileConstant.ROOT_FILL_PATH
							+ "/" + "zxxk"
							+ "/" + "temp");

			finish();
			System.exit(0);
		}
	}

	private class MyReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The broadcast must carry extras. A missing index reads as 0, which matches no
			// branch, so nothing happens.
			final int index = intent.getExtras().getInt("index");
			System.out.println("subjectReadGroup--------->" + index);

			// Pushes level 1. The list title is built as "掌上e网通-" + title + "阅读", the grid is
			// hidden and the list view is inserted at child 1.
			if (index == 1)
			{
				Intent intent1 = new Intent(SubjectReadGroup.this,
						SubjectReadingList.class);
				intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent1.putExtra("title", "掌上e网通" + "-"
						+ intent.getExtras().getString("title") + "阅读");
				intent1.putExtra("channel", intent.getExtras().getString(
						"channel"));
				intent1.putExtra("subject", intent.getExtras().getString(
						"subject"));
				Window subActivity = getLocalActivityManager().startActivity(
						"subjectreadinglist", intent1);

				mSubjectReadingListView = subActivity.getDecorView();
				// The grid is hidden rather than removed, so a pop can restore it without
				// restarting the activity.
				container.getChildAt(0).setVisibility(View.INVISIBLE);
				container.addView(subActivity.getDecorView(), 1);
				mBack_btn.setText(getResources().getString(R.string.back));
				viewFlag = 1;
				mTitle_tv.setText(getResources().getString(
						R.string.read_title_11));
			} else if (index == 2 && !isShow)
			{
				Intent intent2 = new Intent(SubjectReadGroup.this,
						ViewArticle.class);
				intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent2.putExtra("sid", intent.getExtras().getString("id"));
				intent2.putExtra("classid",
						intent.getExtras().getString("classid"));
				intent2.putExtra("channelID", intent.getExtras().getString(
						"channelID"));
				intent2.putExtra("fromSubject",
						intent.getExtras().getBoolean("fromSubject"));
				Window subActivity2 = getLocalActivityManager().startActivity(
						"viewarticle", intent2);

				mViewArticleView = subActivity2.getDecorView();
				// Assumes the list is at child 1, meaning index 2 only arrives while level 1 is
				// showing.
				container.getChildAt(1).setVisibility(View.INVISIBLE);
				container.addView(subActivity2.getDecorView(), 2);
				mBack_btn.setText(getResources().getString(R.string.back));
				viewFlag = 2;
				mTitle_tv.setText(getResources().getString(
						R.string.read_title_12));
				isShow = true;
			} else if (index == 3)
			{
				// Resets to the root by dropping every level and restarting SubjectReading under
				// the same "subjectreading" id. Both viewFlag and isShow are cleared.
				container.removeAllViews();// 先清空容器
				Intent intent1 = new Intent(SubjectReadGroup.this,
						SubjectReading.class);
				intent1.putExtra("id", 0);
				intent1.putExtra("startType", 1);

				intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Window subActivity = getLocalActivityManager().startActivity(
						"subjectreading", intent1);

				mSubjectReadingView = subActivity.getDecorView();

				mBack_btn.setText(getResources().getString(R.string.spread));
				viewFlag = 0;
				isShow = false;
				container.addView(subActivity.getDecorView(), 0);
				mTitle_tv.setText(getResources().getString(
						R.string.read_title_10));
			} else if (index == 200)
			{
				// Rereads the stored flag so that the button reflects a login or logout done on
				// another screen.
				mIsLogin = setting.getBoolean(
						"is_login", false);
				if (mIsLogin)
					mOperate_btn.setText("注销");
				else
					mOperate_btn.setText("登录");
			}
		}
	}

	/**
	 * A back-key ACTION_DOWN is consumed here and returns true, so children never see it. The
	 * matching ACTION_UP and all other keys go to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		System.out.println("4--------------------" + event.getKeyCode()
				+ "---------------------" + event.getAction());
		boolean flag = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN)
		{
			System.out.println("--------subjectReadGroup");
			exitEvent();
			flag = true;
		} else
		{
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	/**
	 * The order matters: an open side panel is closed first, then one level is popped, and only at
	 * the root with content showing does the double-press exit apply.
	 */
	private void exitEvent()
	{
		if (MainTabActivity.getInstance().isLeftVisible())
		{
			MainTabActivity.getInstance().scrollToContentView();
		} else if (viewFlag == 1) // 1学科阅读子类列表
		{
			container.getChildAt(1).setVisibility(View.INVISIBLE);
			container.removeView(mSubjectReadingListView);
			// Example: with [grid, list] and viewFlag 1, removing the list leaves a count of 1, so
			// the grid is shown again and viewFlag becomes 0.
			if (container.getChildCount() <= 1)
			{
				container.getChildAt(0).setVisibility(View.VISIBLE);
				mTitle_tv.setText(getResources()
						.getString(R.string.read_title_10));
				mBack_btn.setText(getResources().getString(R.string.spread));
				viewFlag = 0;
			}
		} else if (viewFlag == 2)
		{
			container.getChildAt(2).setVisibility(View.INVISIBLE);
			container.removeView(mViewArticleView);
			container.getChildAt(1).setVisibility(View.VISIBLE);
			mTitle_tv.setText(getResources().getString(R.string.read_title_11));
			mBack_btn.setText(getResources().getString(R.string.back));
			viewFlag = 1;
			isShow = false;
		} else
		{
			exitBy2Click();
		}
	}

	/**
	 * Unlike exitEvent, the root level here toggles MainTabActivity's side view instead of
	 * exiting. Popping an article leaves the back text as is, because level 1 also shows "back".
	 */
	private void backEvent()
	{
		if (viewFlag == 0) // 返回显示左边view
		{
			MainTabActivity.getInstance().changeLeftOrContentView();
		} else if (viewFlag == 1)
		{
			container.getChildAt(1).setVisibility(View.INVISIBLE);
			container.removeView(mSubjectReadingListView);
			if (container.getChildCount() <= 1)
			{
				container.getChildAt(0).setVisibility(View.VISIBLE);
				mTitle_tv.setText(getResources()
						.getString(R.string.read_title_10));
				mBack_btn.setText(getResources().getString(R.string.spread));
				viewFlag = 0;
			}
		} else if (viewFlag == 2)
		{
			container.getChildAt(2).setVisibility(View.INVISIBLE);
			container.removeView(mViewArticleView);
			container.getChildAt(1).setVisibility(View.VISIBLE);
			mTitle_tv.setText(getResources().getString(R.string.read_title_11));
			viewFlag = 1;
			isShow = false;
		}
	}
}
