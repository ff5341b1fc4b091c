/*
 * Hosts the app's tab screens as embedded activities inside one activity group and slides a
 * left-side panel over them by changing its left margin. onCreate binds to MainService, builds
 * seven intent-backed tabs, and registers a receiver for in-app NOTIFICATION broadcasts that
 * switches tabs or re-broadcasts commands. It also handles a VIEW intent: it pulls a soft ID from
 * the data string, then either asks the download tab to fetch that item or sends the user to
 * Login. The static instance and service fields let other screens reach this activity and the
 * bound service, and onDestroy clears them, unbinds and stops both services. When stopped while
 * not in the foreground, it halts running downloads and posts a notification that reopens this
 * activity.
 */
package com.callalio.enet2;

import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.Toast;

import com.callalio.enet.db.DownInfoDBHelper;
import com.callalio.enet2.aty.MainAty;
import com.callalio.enet.util.ActivityHelper;

import java.util.List;

public class MainTabActivity extends ActivityGroup {

	/**
	 * Set in onCreate and cleared in onDestroy only if it still points to this object, so a
	 * destroyed older instance cannot wipe a newer one; null before the first onCreate.
	 */
	private static MainTabActivity mInstance;// 记录当前实例
	static final String TAG = MainTabActivity.class.getSimpleName();
	private TabHost mTabHost;// TAB控制器
	/**
	 * Static and null until onServiceConnected runs, which happens some time after bindService
	 * returns, so callers of getMainService can see null early on.
	 */
	private static MainService mainService = null;
	public static final String TAB_HOME = "tab_home";// HOME
	public static final String TAB_DOWNLOAD = "tab_download";// 下载
	public static final String TAB_READING = "tab_reading";// 自主
	public static final String TAB_QUESRESOURCE = "tab_resource";// 资源
	public static final String TAB_ANSWER = "tab_answer";// 答疑
	public static final String TAB_CHAT = "tab_chat";// 聊天
	public static final String TAB_MORE = "tab_more";// 更多
	public static boolean isCanClick = true;// 防止多点点击
	/**
	 * Index into the tabs in the order initTabWidget adds them (0 home through 6 more); the launch
	 * intent's "TabPage" extra may override it.
	 */
	private int mTabPage = 0;// 默认首页
	private SharedPreferences setting;
	private NotificationManager notificationManager;
	private MyReceiver receiver;
	private boolean isBind = false;
	private LinearLayout leftView;
	private FrameLayout contentView;
	private LinearLayout.LayoutParams leftParams;
	/**
	 * Bounds for the panel's left margin: leftEdge (minus the panel width) keeps it fully
	 * off-screen, and rightEdge 0 shows it fully.
	 */
	private int leftEdge = 0;
	private int rightEdge = 0;
	private Intent mainServiceIntent = null;
	private IntentFilter bFilter = null;
	/**
	 * Kept as a field so the receiver's index 3 case can reuse the ID parsed from the last VIEW
	 * intent.
	 */
	private String softID;

	private ServiceConnection sConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName name, IBinder service) {
			mainService = ((MainService.ServiceBinder) service).getService();
		}

		public void onServiceDisconnected(ComponentName name) {
		}
	};

	/**
	 * Returns null before any onCreate and after the current instance is destroyed.
	 */
	public static MainTabActivity getInstance() {
		return mInstance;
	}

	/**
	 * Gives this activity's own bound service when it has connected, otherwise the answer from
	 * MainAty, so the result can still be null if neither holds a service.
	 */
	public static MainService getMainService() {
		// the chat screens ask here; under the newer main screen (aty/MainAty) it holds the service
		return mainService != null ? mainService : MainAty.getMainService();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_tabactivity);

		// Must exist before any touch arrives, since onTouchEvent passes every event to it without
		// a null check.
		gestureDetector = new GestureDetector(this, onGestureListener);


		mainServiceIntent = new Intent(this, MainService.class);

		// BIND_AUTO_CREATE creates MainService if it is not already running; sConnection fills
		// mainService once the bind completes.
		isBind = bindService(mainServiceIntent, sConnection,
				Context.BIND_AUTO_CREATE);

		// 设置竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setting = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);

		// 侧滑初始化数据
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		leftPadding = (int) (screenWidth * 0.8); // 向右滑动不到屏幕的一半
		Log.v(TAG, "onCreate()");

		mInstance = this;
		// 获取默认显示的TAB
		mTabPage = getIntent().getIntExtra("TabPage", mTabPage);

		mTabHost = (TabHost) findViewById(R.id.main_tabhost);
		// Passing the local activity manager is what lets the tabs below use Intents as content;
		// TabHost refuses activity content without it.
		mTabHost.setup(getLocalActivityManager());
		// Any tab change while the side panel is open slides the panel shut.
		mTabHost.setOnTabChangedListener(new OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				if (isLeftVisible) {
					scrollToContentView();
				}
			}
		});

		leftView = (LinearLayout) findViewById(R.id.main_left);
		leftParams = (android.widget.LinearLayout.LayoutParams) leftView
				.getLayoutParams();
		// Worked example: screenWidth 1080 gives leftPadding 864, so the panel is 216 px wide and
		// leftEdge is -216.
		leftParams.width = screenWidth - leftPadding; // 设置左侧栏的宽度
		leftEdge = -leftParams.width; // 完全向左滑出
		// The panel starts fully off-screen; the scrollToLeftView call at the end of onCreate then
		// slides it in.
		leftParams.leftMargin = leftEdge;

		contentView = mTabHost.getTabContentView(); // 获取mTabHost的内容部分View
		// Fixes the content area at the full screen width.
		contentView.getLayoutParams().width = screenWidth;

		// Must run after mTabPage is read from the intent, because it ends by selecting that tab.
		initTabWidget();

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.NOTIFICATION");
		// Listens for "android.intent.action.NOTIFICATION"; the matching unregister is in
		// onDestroy.
		ActivityHelper.registerReceiverNotExported(this, receiver, filter);

		// 处理其他应用打开我们的应用的情况
		Intent viewIntent = getIntent();
		String action = viewIntent.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			System.out.println("测试下载关联-->"
					+ Uri.decode(viewIntent.getDataString()));
			String temp = Uri.decode(viewIntent.getDataString());

			if (temp != null) {
				// 截取出的softID
				softID = temp.substring(temp.lastIndexOf("=") + 1);

				if (setting.getBoolean("is_login", false)) {
					// 跳转到下载界面
					mTabHost.setCurrentTab(1);

					String mUserID = setting.getString("UserID", "");
					DownInfoDBHelper dh = new DownInfoDBHelper(this, mUserID);

					// Only IDs not yet stored for this user are forwarded, as a NOTIFICATION1
					// broadcast carrying index 2 and the soft ID.
					if (!dh.isExist(softID)) { // 如果不在数据库

						Intent intent = new Intent();
						intent.setFlags(2);
						intent.putExtra("index", 2);
						// 如果该数据不存在，传软件ID
						intent.putExtra("softID", softID);

						intent.setAction("android.intent.action.NOTIFICATION1");

						sendBroadcast(intent);
					} else {
						Toast.makeText(this, "数据已下载或正在下载", Toast.LENGTH_LONG).show();
					}

				} else {
					// Not logged in: opens Login with isFromOther 1; softID stays in the field,
					// where the receiver's index 3 case reads it.
					Intent i = new Intent(this, Login.class);
					i.putExtra("isFromOther", 1);
					startActivity(i);
				}
			}

		}

		// These two fields must be set before onStop, which calls isAppOnForeground.
		activityManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		packageName = this.getPackageName();

		scrollToLeftView();
	}

	/**
	 * 初始化TAB信息，分别绑定事件以及提示图标
	 */
	private void initTabWidget() {
		// The order of addTab calls fixes the tab indices: home 0, download 1, reading 2, resource
		// 3, answer 4, chat 5, more 6.
		TabSpec tabSetting = mTabHost.newTabSpec(TAB_HOME)
				.setIndicator(
						createTabView(this,
								R.drawable.rg_main_radio_button_back_01,
								R.string.tab_home))
				.setContent(
						new Intent(this, HomeActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		mTabHost.addTab(tabSetting);

		TabSpec tabHome = mTabHost
				.newTabSpec(TAB_DOWNLOAD)
				.setIndicator(
						createTabView(this,
								R.drawable.rg_main_radio_button_back_02,
								R.string.tab_download))
				.setContent(new Intent(this, DownloadManage.class));
		mTabHost.addTab(tabHome);

		TabSpec tabFileshare = mTabHost
				.newTabSpec(TAB_READING)
				.setIndicator(
						createTabView(this,
								R.drawable.rg_main_radio_button_back_03,
								R.string.tab_readding))
				.setContent(new Intent(this, SubjectReadGroup.class));
		mTabHost.addTab(tabFileshare);

		TabSpec tabContact = mTabHost
				.newTabSpec(TAB_QUESRESOURCE)
				.setIndicator(
						createTabView(this,
								R.drawable.rg_main_radio_button_back_04,
								R.string.tab_quesresource))
				.setContent(new Intent(this, SearchGroup.class));
		mTabHost.addTab(tabContact);

		TabSpec tabRank = mTabHost
				.newTabSpec(TAB_ANSWER)
				.setIndicator(
						createTabView(this,
								R.drawable.rg_main_radio_button_back_06,
								R.string.tab_answer))
				.setContent(
						new Intent(this, AnswerGroup.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		mTabHost.addTab(tabRank);

		TabSpec tabConversion = mTabHost.newTabSpec(TAB_CHAT)
				.setIndicator(
						createTabView(this,
								R.drawable.rg_main_radio_button_back_05,
								R.string.tab_chat))
				.setContent(new Intent(this, ChatMainActivity.class));
		mTabHost.addTab(tabConversion);

		TabSpec tabTest = mTabHost
				.newTabSpec(TAB_MORE)
				.setIndicator(
						createTabView(this,
								R.drawable.rg_main_radio_button_back_07,
								R.string.tab_more))
				.setContent(new Intent(this, MoreGroup.class));
		mTabHost.addTab(tabTest);

		// Selects the tab chosen from the launch intent, 0 by default.
		setCurrentTab(mTabPage);

	}

	/**
	 * 设置当前显示的Tab
	 */
	public void setCurrentTab(int currentTab) {
		mTabHost.setCurrentTab(currentTab);

	}

	/**
	 * 创建TAB的View
	 */
	private View createTabView(final Context context, final int icon,
			final int text) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.main_tab_view, null);
		ImageView ivTabIcon = (ImageView) view
				.findViewById(R.id.main_tab_iv_icon);
		ivTabIcon.setImageResource(icon);
		((android.widget.TextView) view.findViewById(R.id.main_tab_tv_title)).setText(text);

		return view;
	}

	private ActivityManager activityManager;
	private String packageName;

	/**
	 * 判断app是否运行在前台
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device

		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list returns false without touching downloads.
		if (appProcesses != null) {
			// True only when a process named like this package has foreground importance; it
			// returns at the first match.
			for (RunningAppProcessInfo appProcess : appProcesses) {
				// The name of the process that this object is associated with.
				if (appProcess.processName.equals(packageName)
						&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

					return true;
				}
			}

			// 不在前台时暂停所有下载
			for (int i = 0; i < DownloadService.downingModelList.size(); i++) {
				// Not in the foreground: each entry in DownloadService.downingModelList is stored
				// with state 3, its flag is cleared and its notice cancelled.
				DownloadService.downingModelList.get(i).changeStateInDB(3);
				DownloadService.downingModelList.get(i).setFlag(false);
				DownloadService.downingModelList.get(i).cancelNotice();
			}

			// Null when DownloadService never created its manager, so the check avoids a crash
			// here.
			if (DownloadService.mNotificationManager != null) {
				DownloadService.mNotificationManager.cancelAll();
			}

			return false;
		}

		return false;
	}

	/**
	 * 显示通知信息
	 */

	public void showNotification() {

		// Stored in the field so onResume, onRestart and onDestroy can cancel it later; it stays
		// null until the first notification is shown.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		int icon = R.drawable.icon;
		String tickerText = "掌上e网通";

		Notification notification = new Notification(icon, tickerText,
				System.currentTimeMillis());
		// Combines auto-cancel with ongoing-event, and the lights settings below use a blue LED on
		// for 5000 ms.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		// 设置LED颜色和亮灯时间(ms)
		notification.ledARGB = 0xff0000ff;
		notification.ledOnMS = 5000;
		CharSequence contentTitle = "掌上e网通";
		CharSequence contentText = "点击进入";
		// Reopens this activity with a VIEW action and a "toMain" extra of 100, but with no data
		// URI.
		Intent notificationIntent = new Intent(this, getClass());
		notificationIntent.putExtra("toMain", 100);
		notificationIntent.setAction(Intent.ACTION_VIEW);
		notificationIntent.addCategory(Intent.CATEGORY_DEFAULT);
		notificationIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and replaces
		// its extras.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// recoverBuilder copies the fields set above into a builder so the title, text and tap
		// intent can be added.
		notification = Notification.Builder.recoverBuilder(this, notification).setContentTitle(contentTitle)
				.setContentText(contentText).setContentIntent(contentIntent).build();

		// A fixed ID means repeated calls replace the same notification rather than stacking new
		// ones.
		final int NOTIFY_ID = 0;

		notificationManager.notify(NOTIFY_ID, notification);

	}

	@Override
	protected void onStop() {

		// isAppOnForeground also halts downloads as a side effect, so stopping in the background
		// both pauses them and posts the notification.
		if (!isAppOnForeground()) {
			showNotification();// 显示通知消息
		}

		super.onStop();
	}

	@Override
	protected void onResume() {
		// cancelAll clears every notification this app posted, not just the one from
		// showNotification.
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
		super.onResume();
	}

	@Override
	protected void onRestart() {
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
		// Restarts DownloadService with conFlag 0 each time the activity comes back from stopped.
		Intent it = new Intent(this, DownloadService.class);

		it.putExtra("conFlag", 0);

		startService(it);
		System.out.println("MainActivity--onRestart--->");
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		System.out.println("MainActivity--------销毁");

		unbindService(sConnection);
		// Static fields are cleared only if no newer instance has replaced this one.
		if (mInstance == this) {
			mainService = null;
			mInstance = null;
		}

		// Both services are stopped whenever this activity is destroyed, including by a
		// configuration change.
		this.stopService(new Intent(this, MainService.class));
		this.stopService(new Intent(this, DownloadService.class));
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}

		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);

		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		String action = intent.getAction();
		System.out.println("MainActivity--onRestart---action-->" + action);
		// A "Message" action opens the chat tab; VIEW goes through the same soft ID handling as
		// onCreate.
		if ("Message".equals(action)) {
			mTabHost.setCurrentTabByTag(TAB_CHAT);
		} else if (Intent.ACTION_VIEW.equals(action)) {// 处理其他应用打开我们的应用的情况
			System.out.println("测试下载关联-->" + Uri.decode(intent.getDataString()));

			String temp = Uri.decode(intent.getDataString());

			if (temp != null) {

				// 截取出的softID
				softID = temp.substring(temp.lastIndexOf("=") + 1);

				if (setting.getBoolean("is_login", false)) {
					// 跳转到下载界面
					mTabHost.setCurrentTab(1);

					String mUserID = setting.getString("UserID", "");
					DownInfoDBHelper dh = new DownInfoDBHelper(this, mUserID);

					if (!dh.isExist(softID)) { // 如果不在数据库

						Intent i = new Intent();
						i.setFlags(2);
						i.putExtra("index", 2);
						// 如果该数据不存在，传软件ID
						i.putExtra("softID", softID);

						i.setAction("android.intent.action.NOTIFICATION1");

						sendBroadcast(i);
					} else {
						Toast.makeText(this, "数据已下载或正在下载", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Intent i = new Intent(this, Login.class);
					i.putExtra("isFromOther", 1);
					startActivity(i);
				}

			}
		}

	}

	/**
	 * Handles NOTIFICATION broadcasts by their "index" extra: 100 finishes and exits the process,
	 * 0 to 2 are re-broadcast as NOTIFICATION1, 3 retries the pending soft ID, 4 and 5 switch
	 * tabs.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent receivedIntent) {

			Log.i("MainActivity--->MyReceiver", "");

			int i = receivedIntent.getExtras().getInt("index");

			System.out.println("main--i--" + i);

			Intent intent = new Intent();
			// System.exit ends the whole process right after finish, so the rest of this method
			// does not run.
			if (i == 100) {
				MainTabActivity.this.finish();
				System.exit(0);
			} else if (i == 0) {
				intent.setFlags(0);
				intent.putExtra("index", 0);
			} else if (i == 1 || i == 2) {
				intent.setFlags(1);
				intent.putExtra("index", 1);

			} else if (i == 3) {// 下载关联跳转
				// Uses the softID from the last VIEW intent, so this case expects one to have been
				// parsed.
				mTabHost.setCurrentTab(1);

				String mUserID = setting.getString("UserID", "");
				DownInfoDBHelper dh = new DownInfoDBHelper(
						MainTabActivity.this, mUserID);
				if (!dh.isExist(softID)) { // 如果不在数据库

					Intent it = new Intent();
					it.setFlags(2);
					it.putExtra("index", 2);

					// 传softID
					it.putExtra("softID", softID);
					it.setAction("android.intent.action.NOTIFICATION1");

					sendBroadcast(it);
				} else {
					Toast.makeText(MainTabActivity.this, "数据已下载或正在下载",
							Toast.LENGTH_LONG).show();
				}
				return;

			} else if (i == 4) {// 当我的信息修改时，跳转回 更多页面
				mTabHost.setCurrentTabByTag(TAB_MORE);
				return;
			} else if (i == 5) {// 无消息应答时，跳转到 消息页面
				mTabHost.setCurrentTabByTag(TAB_CHAT);
				return;
			}

			// Reached for 0, 1 and 2, and for any unlisted index, which sends NOTIFICATION1 with
			// no index extra.
			intent.setAction("android.intent.action.NOTIFICATION1");

			sendBroadcast(intent);
		}

	}

	private int screenWidth; // 屏幕宽度
	private int leftPadding; // 向右滑动不到屏幕的一半
	/**
	 * Set at the end of each ScrollTask from the sign of its speed, so it reflects the last
	 * requested direction.
	 */
	private boolean isLeftVisible; // 记录是处于view的那一页

	/**
	 * 向左滑动
	 */
	public void scrollToLeftView() {
		// Moves 30 px per step; from leftEdge -216 it publishes -186 down to -6 in 7 steps (about
		// 140 ms of sleep), and then the next step, 24, is clamped to 0.
		new ScrollTask().execute(30);
	}

	/**
	 * 向右滑动
	 */
	public void scrollToContentView() {
		new ScrollTask().execute(-30);
	}

	/**
	 * 当左 view显示出来时点击屏幕，隐藏左view,当左 view隐藏时，点击屏幕，显示左view
	 */
	public void changeLeftOrContentView() {
		if (isLeftVisible) {
			scrollToContentView();
		} else {
			scrollToLeftView();
		}
	}

	/**
	 * 左view是否现实出来了
	 * 
	 * @return 显示true
	 * */
	public boolean isLeftVisible() {
		return isLeftVisible;
	}

	/**
	 * 异步任务实现动画的滑动效果,距离
	 */
	class ScrollTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... speed) {
			// Starts from the margin currently applied, so a slide can begin from a half-open
			// position.
			int leftMargin = leftParams.leftMargin;
			// 根据传入的速度来滚动界面，当滚动到达左边界或右边界时，跳出循环。
			while (true) {
				leftMargin = leftMargin + speed[0];
				// The clamped final margin is not published here; onPostExecute applies it.
				if (leftMargin > rightEdge) {
					leftMargin = rightEdge;
					break;
				}
				if (leftMargin < leftEdge) {
					leftMargin = leftEdge;
					break;
				}
				publishProgress(leftMargin);
				// 为了要有滚动效果产生，每次循环使线程睡眠20毫秒，这样肉眼才能够看到滚动动画。
				sleep(20);
			}
			// The flag follows the direction even if the panel was already at that edge and did
			// not move.
			if (speed[0] > 0) {
				isLeftVisible = true;
			} else {
				isLeftVisible = false;
			}
			return leftMargin;
		}

		@Override
		protected void onProgressUpdate(Integer... leftMargin) {

			// Runs on the UI thread, where changing layout params is allowed.
			leftParams.leftMargin = leftMargin[0];
			leftView.setLayoutParams(leftParams);
		}

		@Override
		protected void onPostExecute(Integer leftMargin) {

			leftParams.leftMargin = leftMargin;
			leftView.setLayoutParams(leftParams);
		}
	}

	/**
	 * 使当前线程睡眠指定的毫秒数
	 * 
	 * @param millis
	 *            指定当前线程睡眠多久，以毫秒为单位
	 */
	private void sleep(long millis) {
		// An interrupt is printed and swallowed, so the scroll loop simply carries on.
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private GestureDetector gestureDetector;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity's touch handling depends entirely on the detector's result.
		return gestureDetector.onTouchEvent(event);
	}

	final int RIGHT = 0x0;
	final int LEFT = 0x1;

	/**
	 * 手势识别
	 */
	private OnGestureListener onGestureListener = new SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// Only the sign of the horizontal distance decides: right opens a hidden panel, left
			// closes an open one, and zero does nothing; velocity and vertical distance don't
			// affect the choice. The fling is always consumed.
			float x = e2.getX() - e1.getX();
			float y = e2.getY() - e1.getY();

			if (x > 0) {
				if (!isLeftVisible) {
					scrollToLeftView();
				}
			} else if (x < 0) {
				if (isLeftVisible) {
					scrollToContentView();
				}
			}

			return true;
		}

	};
}
