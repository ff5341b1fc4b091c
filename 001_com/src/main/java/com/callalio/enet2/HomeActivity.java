/*
 * Hosts the home tab: a paged list of hot resources fetched from a web service, a keyword search
 * with its own paged list, and a detail view opened inside this screen from either list. On create
 * it loads saved settings, builds both lists with one shared footer, creates the working folders
 * and local databases, checks the network and any unfinished downloads, then starts a
 * GetSoftListThread. Each fetch runs on a worker thread that requests one page, parses the XML in
 * AddResultByXML and posts typed messages to handler_GetSoftListThread, which changes the lists
 * and footer on the main thread. The fields pageNow, isDefault, titleFlag, viewFlag, running and
 * retry are shared by the worker, the handler, the scroll listener and the back handling; together
 * they decide which list a page is requested for and which list receives it.
 */
package com.callalio.enet2;

import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.enet.db.CollectionDBHelper;
import com.callalio.enet.db.DownClassNameHelper;
import com.callalio.enet.db.DownInfoDBHelper;
import com.callalio.enet.db.TopicTypeDBHelper;
import com.callalio.enet.modle.MyConstant;
import com.callalio.enet.modle.SoftInfo;
import com.callalio.enet.util.CheckNetWork;
import com.callalio.enet.util.HandleFile;
import com.callalio.enet.util.SoftListAdapter1;
import com.callalio.enet.util.UpdateVersion;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Runs as an ActivityGroup so the detail activity can be started through getLocalActivityManager
 * and shown inside mContainer_fl; most dialogs here are built on getParent(), the activity that
 * contains this one.
 */
public class HomeActivity extends ActivityGroup {
	/**
	 * Preferences read and written under the keys UserID, Password, is_login, is_off_line,
	 * is_launch_update, is_auto_login and is_save_user_name.
	 */
	private SharedPreferences setting;
	/**
	 * Both helpers are built in field initializers with this activity as context; their
	 * createDataBase calls are made in init.
	 */
	private TopicTypeDBHelper copy_db = new TopicTypeDBHelper(HomeActivity.this);
	private DownClassNameHelper copy_db1 = new DownClassNameHelper(HomeActivity.this);
	private TextView mTitle_tv; // 标题
	private TextView mTips_tv; // 提示文本框
	private Button mBack_btn; // 返回按钮
	private Button mOperate_btn; // 操作按钮
	private FrameLayout mContainer_fl; // 用于加载二级页面的父容器
	private ListView mResult_searchSoft_lv; // 热门资源列表
	private ListView mResult_searchSoft_lv1; // 软件搜索结果列表
	private RelativeLayout mSearchContainer_rl; // 装载搜索控件的父容器
	private EditText mKeyword_searchSoft_edt; // 关键字搜索
	private ImageButton mSearch_searchSoft_imgbtn; // 搜索按钮
	private MyReceiver receiver; // 状态广播接收器
	/**
	 * Set in init to 1 when is_login is true and 0 otherwise, then passed to both adapters; it
	 * holds -1 only until init runs.
	 */
	int loginType = -1; // 登陆类型

	private boolean mIsLogin = false; // 是否登陆
	private String mUserID; // 用户id

	/**
	 * Next page number to request; GetSoftListThread adds one after each page that reports more
	 * pages remain, and a new search or a reset sets it back to 1.
	 */
	private int pageNow = 1; // 当前页
	/**
	 * Total row count from tag a of the last parsed page; the search title shows it.
	 */
	private int allCount = 0; // 总数
	/**
	 * Static, so the double-press window is shared by every instance; the Timer in exitBy2Click
	 * clears it on its own thread after two seconds.
	 */
	private static Boolean isExit = false;
	// 软件搜索关键字
	private String keyword = "";
	/**
	 * 0 hot list, 1 search results, 10 detail opened from the hot list, 11 detail opened from the
	 * search list; the back button and the back key both read it to choose the view to return to.
	 */
	private int viewFlag = 0; // 当前视图标志
	/**
	 * Chooses which list receives parsed rows in message type 6 and which text mTips_tv shows: 0
	 * hot list, 1 search list.
	 */
	private int titleFlag = 0;//标题标志
	private int isDefault = 0;// 0：获取热门资源，1：获取搜索结果
	/**
	 * A thread that finds this true returns at once without any message. It is cleared by the
	 * handler after rows arrive, by the failure paths in the thread, and by the search,
	 * back-to-hot and reset paths before they start a new fetch.
	 */
	private boolean running; // 获取信息的线程运行标志
	/**
	 * When false, scrolling to the end no longer asks for pages; it goes false at the last page
	 * and on errors and true again after each successful page.
	 */
	private boolean retry = true; // 加载更多按钮是否可以重试
	// The hot list's pageNow and retry, kept while search results use them
	private int hotPageNow = 1;
	/**
	 * Saved only when a search starts from the hot list, so a second search in a row keeps them;
	 * restored when the back button or key returns to the hot list.
	 */
	private boolean hotRetry = true;
	private List<SoftInfo> softInfoList; // 热门资源集合
	private List<SoftInfo> softInfoList1; // 软件搜索结果集合
	/**
	 * One footer view is added to both ListViews, so changing its children changes the footer of
	 * whichever list is showing.
	 */
	private LinearLayout listfoot; // 列表底部 加载更多界面
	/**
	 * Public and static, so they hold the adapters of the most recently created HomeActivity.
	 */
	public static SoftListAdapter1 adapter; // 用于将热门资源展示到列表中
	public static SoftListAdapter1 adapter1; // 用于将搜索结果展示到列表中
	private Button btnListFoot;
	private ProgressBar pbListFoot; // 软件列表底部进度条
	private TextView lblListFoot; // 软件列表底部提示文本框
	private ImageView ivListFoot; // 软件列表底部显示错误提示图
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		// Settings are read before init, which needs setting and mUserID for the adapters and the
		// per-user folders.
		setting = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
		mUserID = setting.getString("UserID", "");
		mIsLogin = setting.getBoolean("is_login", false);

		// 页签标题
		mTitle_tv = ((TextView) findViewById(R.id.tv_home_title));
		mTitle_tv.setText(getResources().getString(R.string.home_title_10));

		// 检查手机上旧版本是否存在
		if (checkOldVersionIsExist()) {
			// Built on the parent activity because this one runs embedded; choosing the positive
			// button asks the system to uninstall the older package through deleteOldVersion.
			new AlertDialog.Builder(this.getParent())
					.setTitle("有旧版本安装在设备上")
					.setMessage("为了您更好的体验,请您卸载旧版本\n是否卸载旧版本？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									deleteOldVersion("com.callalio.enet");
								}
							}).setNegativeButton("取消", null).create().show();
		}
		// 检查sd卡

		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			System.out.println("sd卡检查---->");
			// Only a warning: setup continues below when external storage is not mounted.
			showDialog("SD卡错误!", "SD卡不存在或未挂载!资料下载将不可用!");
		}

		// 初始化
		init();
		// 检查网络
		checkNetwork();

		// Unfinished downloads are offered only to a logged-in user, since isUndoneDownTask reads
		// the download database of mUserID.
		if (mIsLogin && isUndoneDownTask(mUserID)) {
			showAlertDialog();
		}

		// 注册通知广播接收器
		receiver = new MyReceiver();
		// The filter matches only the action android.intent.action.HOME, so MyReceiver gets
		// broadcasts sent with that action and reads their index extra.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.HOME");
		registerReceiver(receiver, filter);

		// 返回按钮

		mBack_btn = (Button) findViewById(R.id.btn_home_back);
		mBack_btn.setText(getResources().getString(R.string.spread));
		mBack_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same four-way switch as dispatchKeyEvent: 0 goes to backEvent, 1 returns from
				// search to the hot list, 10 and 11 close the detail view and show the list it was
				// opened from.
				if (viewFlag == 0) 
					backEvent();
				else 
					if(viewFlag==1)
					{
						mTips_tv.setText("最新热门资源");
						mResult_searchSoft_lv.setVisibility(View.VISIBLE);
						mResult_searchSoft_lv1.setVisibility(View.GONE);
						mBack_btn.setText(getResources().getString(
								R.string.spread));
						viewFlag = 0;
						titleFlag = 0;
						isDefault=0;
						// Restores the hot list paging saved when the search started; running is
						// cleared so a hot list fetch can start even if a search fetch is still in
						// flight, and that fetch drops its response because isDefault no longer
						// matches.
						pageNow = hotPageNow;
						retry = hotRetry;
						running = false;
					}
					else if(viewFlag == 10){
						mTips_tv.setVisibility(View.VISIBLE);
						mContainer_fl.setVisibility(View.GONE);
						mResult_searchSoft_lv.setVisibility(View.VISIBLE);
						mResult_searchSoft_lv1.setVisibility(View.GONE);
						mSearchContainer_rl.setVisibility(View.VISIBLE);
						mBack_btn.setText(getResources().getString(
								R.string.spread));
						viewFlag = 0;
					}
					else
						if (viewFlag == 11) {
							mTips_tv.setVisibility(View.VISIBLE);
							mContainer_fl.setVisibility(View.GONE);
							mResult_searchSoft_lv.setVisibility(View.GONE);
							mResult_searchSoft_lv1.setVisibility(View.VISIBLE);
							mSearchContainer_rl.setVisibility(View.VISIBLE);
							mBack_btn.setText(getResources().getString(
									R.string.back));
							// Back from a detail view opened from search results lands on the
							// search results, which is viewFlag 1, not 0.
							viewFlag = 1;
						}
			}
		});

		// 操作按钮
		mOperate_btn = (Button) findViewById(R.id.btn_home_operate);
		if (mIsLogin == true)
			mOperate_btn.setText("注销");
		else
			mOperate_btn.setText("登录");
		mOperate_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logging out turns off auto login and name saving, stops each active download
				// (state 3 written to its record, flag cleared, notice removed), cancels all
				// notifications, clears is_login and replaces this screen with Login.
				if (mIsLogin == true) {
					// 将自动登陆与记住密码更改为否
					setting.edit().putBoolean("is_auto_login", false).commit();
					setting.edit().putBoolean("is_save_user_name", false)
							.commit();

					// 清除下载任务
					for (int i = 0; i < DownloadService.downingModelList.size(); i++) {
						DownloadService.downingModelList.get(i)
								.changeStateInDB(3);
						DownloadService.downingModelList.get(i).setFlag(false);
						DownloadService.downingModelList.get(i)
								.cancelNotice();
					}
					if (DownloadService.mNotificationManager != null) {
						DownloadService.mNotificationManager.cancelAll();
					}

					setting.edit().putBoolean("is_login", false).commit();
					Intent it = new Intent(HomeActivity.this, Login.class);
					startActivity(it);
					finish();
				} else {
					Intent it = new Intent(HomeActivity.this, Login.class);
					// Login is opened with isFromOther 200 and this activity stays; 200 is also
					// the index value MyReceiver treats as a login change.
					it.putExtra("isFromOther", 200);
					startActivity(it);
				}
			}
		});
		// 检查离线浏览模式
		if (setting.getBoolean("is_off_line", false)) {
			Message msg = new Message();
			msg.getData().putInt("type", 9);
			handler_GetSoftListThread.sendMessage(msg);
		} else {
			// 热门搜索软件更新
			new GetSoftListThread(0, true).start();
		}
	}

	/**
	 * 功能：初始化
	 */
	private void init() {
		// Builds both lists, their shared footer and adapters, then creates the working folders
		// and local databases; the lists must exist before any handler message, since the message
		// cases touch them.
		softInfoList = new ArrayList<SoftInfo>();
		softInfoList1 = new ArrayList<SoftInfo>();
		mTips_tv = (TextView) findViewById(R.id.tv_home_state);
		mContainer_fl = (FrameLayout) findViewById(R.id.fl_home_containerBody);
		mSearchContainer_rl = (RelativeLayout) findViewById(R.id.rl_home_searchSoft);
		mKeyword_searchSoft_edt = (EditText) findViewById(R.id.edt_home_keyword);
		mSearch_searchSoft_imgbtn = (ImageButton) findViewById(R.id.imgbtn_home_search);
		mSearch_searchSoft_imgbtn
				.setOnClickListener(softSearchButtonClickListener);

		mResult_searchSoft_lv = (ListView) findViewById(R.id.lv_home_result);
		mResult_searchSoft_lv
				.setOnItemClickListener(softResultListViewClickListener);
		mResult_searchSoft_lv.setOnScrollListener(listOnScrollListener);
		
		mResult_searchSoft_lv1 = (ListView) findViewById(R.id.lv_home_result1);
		mResult_searchSoft_lv1
				.setOnItemClickListener(softResultListViewClickListener1);
		mResult_searchSoft_lv1.setOnScrollListener(listOnScrollListener);
		
		listfoot = (LinearLayout) LayoutInflater.from(HomeActivity.this)
				.inflate(R.layout.listfoot, null);
		btnListFoot = (Button) listfoot.findViewById(R.id.btnListFoot);
		btnListFoot.setOnClickListener(clickbtnListFoot);
		pbListFoot = (ProgressBar) listfoot.findViewById(R.id.pbListFoot);
		lblListFoot = (TextView) listfoot.findViewById(R.id.lblListFoot);
		ivListFoot = (ImageView) listfoot.findViewById(R.id.ivListFoot);

		if (setting.getBoolean("is_login", false)) {
			loginType = 1;
		} else {
			loginType = 0;
		}
		listfoot.setVisibility(View.VISIBLE);
		// The footer is added before setAdapter, which older platform releases require, and as not
		// selectable, so item clicks report only row positions.
		mResult_searchSoft_lv.addFooterView(listfoot, null, false);
		adapter = new SoftListAdapter1(HomeActivity.this, softInfoList, setting
				.getString("UserID", "0"), setting.getString("Password", "0"),
				loginType, setting.getBoolean("is_off_line", false));
		mResult_searchSoft_lv.setAdapter(adapter);
		mResult_searchSoft_lv1.addFooterView(listfoot, null, false);
		adapter1 = new SoftListAdapter1(HomeActivity.this, softInfoList1, setting
				.getString("UserID", "0"), setting.getString("Password", "0"),
				loginType, setting.getBoolean("is_off_line", false));
		mResult_searchSoft_lv1.setAdapter(adapter1);
		
		

		// Root working folder; every folder below is made with mkdir, which creates one level
		// only, so zxxk has to exist before its children are made.
		String filePath = MyConstant.FileConstant.ROOT_FILL_PATH + "/" + "zxxk"
				+ "/";

		// 创建zxxk目录
		File zxxk = new File(filePath);

		// A missing root folder is taken as a first run and turns on is_launch_update, which
		// checkNetwork reads to run the version check.
		if (!(zxxk.exists())) {
			zxxk.mkdir();
			setting.edit().putBoolean("is_launch_update", true).commit();
		}

		// 创建download_cache目录
		File download_cache = new File(filePath + "download_cache");
		if (!(download_cache.exists())) {
			download_cache.mkdir();
		}
		// 创建temp目录
		File temp = new File(filePath + "temp");
		if (!(temp.exists())) {
			temp.mkdir();
		}
		// 创建html目录
		File html = new File(filePath + "html");
		if (!(html.exists())) {
			html.mkdir();
		}

		
		// 创建客户下载资料存储目录
		File down = new File(filePath + mUserID + "downfile" + "/");
		// 创建客户文章图片存储目录
		File image = new File(filePath + mUserID + "article_image" + "/");
		// 创建客户历史成绩图片存储目录
		File historyImage = new File(filePath + mUserID + "historyImage"
				+ "/");

		// 创建存储下载资料的目录
		if (!(down.exists())) {
			// User folders join the id straight onto the folder name with no separator: for user
			// id 42 the download folder is zxxk/42downfile/.
			down.mkdir();
		}
		// 创建存储文章图片的目录
		if (!(image.exists())) {
			image.mkdir();
		}
		// 创建存储历史成绩图片的目录
		if (!(historyImage.exists())) {
			historyImage.mkdir();
		}

		// Opening the writable database and closing it at once makes the helper create or upgrade
		// this user's collection database now.
		CollectionDBHelper dh = new CollectionDBHelper(this, mUserID);
		dh.getWritableDatabase();
		dh.close();
		
		
		// A failure to create either database is only printed, and setup goes on.
		try {
			copy_db.createDataBase();
			copy_db1.createDataBase();
		} catch (IOException ioe) {
			System.out.println("Unable to create database");
		}

	}

	/**
	 * 功能：检查网络
	 */
	private void checkNetwork() {
		// With no connection the dialog depends on login: a logged-in user may switch to offline
		// browsing, others may only open settings or quit. The dialog does not block, so onCreate
		// continues, and a fetch started meanwhile posts type 8 while there is still no
		// connection.
		if (!CheckNetWork.isConnect(HomeActivity.this)) {
			if (setting.getBoolean("is_login", false)) {
				new AlertDialog.Builder(this.getParent())
						.setTitle("网络错误")
						.setMessage("网络连接失败，请确认网络连接")
						.setPositiveButton("进入设置",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										startActivity(new Intent(
												"android.settings.WIRELESS_SETTINGS"));
									}
								})
						.setNegativeButton("离线浏览",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Stored for later; the adapters and the fetch thread read
										// is_off_line when they are created or run.
										setting.edit().putBoolean(
												"is_off_line", true).commit();
									}
								}).show();
			} else {
				new AlertDialog.Builder(this.getParent())
						.setTitle("网络错误")
						.setMessage("网络连接失败，请确认网络连接")
						.setPositiveButton("进入设置",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										startActivity(new Intent(
												"android.settings.WIRELESS_SETTINGS"));
									}
								})
						.setNegativeButton("退出程序",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Quitting stops the download service and removes the html
										// and temp folders before ending the process with status
										// 1.
										destroyHome();
										finish();
										System.exit(1);
									}
								}).show();
			}
		} else {
			// The default is true, so the update check runs unless the flag was stored as false.
			if (setting.getBoolean("is_launch_update", true)) {

				String versionName = "";
				try {
					// On lookup failure versionName stays at its initial value and is still handed
					// to UpdateVersion.
					versionName = getPackageManager().getPackageInfo(
							getApplication().getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				UpdateVersion uv = new UpdateVersion(this.getParent(),
						versionName);
				uv.update();
			}
		}
	}

	/**
	 * 功能：结束清理操作
	 */
	protected void destroyHome() {
		// 停止下载服务
		Intent stopService = new Intent(HomeActivity.this,
				DownloadService.class);
		// The conFlag extra 5 goes with the stop intent; the two deletions remove the html and
		// temp caches created in init.
		stopService.putExtra("conFlag", 5);
		stopService(stopService);
		HandleFile.deleteFolderAndFile(MyConstant.FileConstant.ROOT_FILL_PATH
					+ "/" + "zxxk" + "/"+ "html");
		HandleFile.deleteFolderAndFile(MyConstant.FileConstant.ROOT_FILL_PATH
						+ "/" + "zxxk" + "/"+ "temp");
		System.out.println("打印路径--》"
				+ MyConstant.FileConstant.ROOT_FILL_PATH + "/" + "zxxk" + "/"
				+ "html");

	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate, so each instance undoes its own
		// registration.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	/**
	 * 功能：从数据库判断是否有未完成的下载任务
	 */
	private boolean isUndoneDownTask(String uid) {
		// True when the user's download table has any entry in state 1, 3, 2 or 6; || stops at the
		// first non-empty result, so later queries are skipped.
		DownInfoDBHelper dh = new DownInfoDBHelper(this, uid);
		List<String> list = dh.queryAllByState(1);
		return ((list.size() > 0) || (dh.queryAllByState(3).size() > 0)
				|| (dh.queryAllByState(2).size() > 0) || dh.queryAllByState(6)
				.size() > 0);
	}

	/**
	 * 功能：询问是否继续未完成的下载任务
	 */
	private void showAlertDialog() {
		// The two answers start DownloadService the same way and differ only in the conFlag extra,
		// 0 for yes and 6 for no.
		new AlertDialog.Builder(this.getParent())
				.setTitle("有未完成的下载任务！")
				.setMessage("是否继续下载？")
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent it = new Intent(HomeActivity.this,
										DownloadService.class);
								it.putExtra("conFlag", 0);
								startService(it);
							}
						})
				.setNegativeButton("否",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent it = new Intent(HomeActivity.this,
										DownloadService.class);
								it.putExtra("conFlag", 6);
								startService(it);
							}
						}).create().show();
	}

	/**
	 * 功能：提示信息
	 * @param title 标题
	 * @param msg 内容
	 */
	private void showDialog(String title, String msg) {
		// Built on this activity rather than on getParent(), unlike the other dialogs here.
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", null).create().show();
	}

	/**
	 * 功能：检测手机上旧版是否存在
	 */
	private boolean checkOldVersionIsExist() {
		// Scans the installed packages for the older package name and returns true at the first
		// match.
		List<PackageInfo> piList = getPackageManager()
				.getInstalledPackages(128);
		int length = piList.size();
		for (int i = 0; i != length; i++) {
			PackageInfo pi = piList.get(i);
			if (pi.packageName.equals("com.callalio.enet")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 功能：删除旧版本
	 * @param packageName 包名
	 */
	private void deleteOldVersion(String packageName) {

		// ACTION_DELETE with a package URI asks the system to show its uninstall screen; the
		// result comes back to this activity with request code 100.
		Uri uri = Uri.fromParts("package", packageName, null);
		Intent intent = new Intent(Intent.ACTION_DELETE, uri);
		startActivityForResult(intent, 100);

	}

	/**
	 * 功能：返回事件
	 */
	private void backEvent() {
		// Asks MainTabActivity to swap between its side view and content view.
		MainTabActivity.getInstance().changeLeftOrContentView();
	}

	/**
	 * 功能：双击退出
	 */
	private void exitBy2Click() {
		// A first press arms isExit, shows a toast and schedules a Timer that clears the flag
		// after 2000 ms; a second press before then runs the full shutdown below.
		if (isExit == false) {
			isExit = true;
			Toast.makeText(HomeActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			// 2秒钟恢复退出标志为false。
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			// 停止下载任务并修改登录状态
			for (int i = 0; i < DownloadService.downingModelList.size(); i++) {
				// Same download stop as logout: each active model gets state 3 in the database,
				// its flag cleared and its notice removed.
				DownloadService.downingModelList.get(i).changeStateInDB(3);
				DownloadService.downingModelList.get(i).setFlag(false);
				DownloadService.downingModelList.get(i).cancelNotice();
			}
			if (DownloadService.mNotificationManager != null) {
				DownloadService.mNotificationManager.cancelAll();
			}
			setting.edit().putBoolean("is_login", false).commit();

			// 结束应用的后台进程
			ActivityManager am = (ActivityManager) this
					.getSystemService(Context.ACTIVITY_SERVICE);
			// restartPackage is asked to end this package's background processes before the temp
			// folders are removed and the process exits with status 0.
			am.restartPackage(this.getPackageName());

			// 清理临时文件
			HandleFile.deleteFolderAndFile(MyConstant.FileConstant.ROOT_FILL_PATH
					+ "/" + "zxxk" + "/"+ "html");
			HandleFile.deleteFolderAndFile(MyConstant.FileConstant.ROOT_FILL_PATH
							+ "/" + "zxxk" + "/"+ "temp");

			// 关闭进程
			this.finish();
			System.exit(0);
		}
	}

	/**
	 * 功能：退出事件
	 */
	private void exitEvent() {
		// If the side view is open the back key only closes it; otherwise the press counts toward
		// the double-press exit.
		if (MainTabActivity.getInstance().isLeftVisible())
			MainTabActivity.getInstance().scrollToContentView();
		else
			exitBy2Click();
	}

	/**
	 * 功能：返回键事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		System.out.println("4--------------------"+event.getKeyCode()+"---------------------"+event.getAction());
		// Only the back key's ACTION_DOWN is consumed; returning true there keeps the default back
		// handling from running for it, while other keys and ACTION_UP go to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			
			System.out.println("--------HomeActivity");
			// Mirrors the back button handler in onCreate branch for branch, so the two stay in
			// step only when both are edited together.
			if (viewFlag == 0) {
				exitEvent();

			} else if (viewFlag == 1) {
					mTips_tv.setText("最新热门资源");
					mResult_searchSoft_lv.setVisibility(View.VISIBLE);
					mResult_searchSoft_lv1.setVisibility(View.GONE);
					mBack_btn.setText(getResources().getString(
							R.string.spread));
					viewFlag = 0;
					titleFlag = 0;
					isDefault = 0;
					pageNow = hotPageNow;
					retry = hotRetry;
					running = false;
			}else if(viewFlag == 10){
				mTips_tv.setVisibility(View.VISIBLE);
				mContainer_fl.setVisibility(View.GONE);
				mResult_searchSoft_lv.setVisibility(View.VISIBLE);
				mResult_searchSoft_lv1.setVisibility(View.GONE);
				mSearchContainer_rl.setVisibility(View.VISIBLE);
				mBack_btn.setText(getResources().getString(
						R.string.spread));
				viewFlag = 0;
			}else
				if (viewFlag == 11) {
					mTips_tv.setVisibility(View.VISIBLE);
					mContainer_fl.setVisibility(View.GONE);
					mResult_searchSoft_lv.setVisibility(View.GONE);
					mResult_searchSoft_lv1.setVisibility(View.VISIBLE);
					mSearchContainer_rl.setVisibility(View.VISIBLE);
					mBack_btn.setText(getResources().getString(
							R.string.back));
					viewFlag = 1;
				}

			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * 功能：解析XML
	 * 
	 * @param inputStream
	 *            服务器返回的XML数据流
	 * @return 是否还有下一页
	 */
	private boolean AddResultByXML(InputStream inputStream) {
		// Parses one page and reports it by message: type 0 for no records, type 6 with the rows,
		// type 11 on the last page and type 5 on any failure; the return value is true only when
		// more pages remain.
		DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
		// Entity references are left unexpanded while parsing the server response.
		dbfactory.setExpandEntityReferences(false);
		DocumentBuilder db;

		try {
			db = dbfactory.newDocumentBuilder();
			try {
				Document document = db.parse(inputStream);
				Element root = document.getDocumentElement();
				int curCount = 0;

				// Pages hold ten rows. The value of tag "a" is kept as allCount, and the value of
				// "c" is compared with the page count (a-1)/10+1. Below that count a full page of
				// 10 rows is read, otherwise (a-1)%10+1 rows. For a=25 the page count is 3, so c=1 or 2
				// reads 10 rows and c=3 reads 5; for a=20, c=2 reads 10.
				if (Integer.valueOf(
						root.getElementsByTagName("c").item(0)
								.getFirstChild().getNodeValue()) < (Integer
						.valueOf(root.getElementsByTagName("a").item(0)
								.getFirstChild().getNodeValue()) - 1) / 10 + 1) {
					curCount = 10;
				} else {
					curCount = (Integer.valueOf(
							root.getElementsByTagName("a").item(0)
									.getFirstChild().getNodeValue()) - 1) % 10 + 1;
				}
				allCount = Integer.valueOf(root.getElementsByTagName("a")
						.item(0).getFirstChild().getNodeValue());
				if (allCount == 0) {// 无记录
					Message message = new Message();
					message.getData().putInt("type", 0);
					handler_GetSoftListThread.sendMessage(message);
					return false;
				} else {
					if (curCount != 0) {
						// Rows are read by index from the flat lists of i, t, n and m elements, so
						// the k-th of each tag belongs to the k-th row; a missing tag or empty
						// element throws and ends in the last catch as type 5.
						String[] sID = new String[curCount];
						String[] sTitle = new String[curCount];
						String[] sClassName = new String[curCount];
						String[] sForm = new String[curCount];

						for (int i = 0; i < curCount; i++) {

							sID[i] = root.getElementsByTagName("i").item(i)
									.getFirstChild().getNodeValue();
							sTitle[i] = root.getElementsByTagName("t").item(i)
									.getFirstChild().getNodeValue();
							sClassName[i] = ""
									+ root.getElementsByTagName("n").item(i)
											.getFirstChild().getNodeValue();
							sForm[i] = root.getElementsByTagName("m").item(i)
									.getFirstChild().getNodeValue();
						}
						// The arrays reach the main thread in the message data, and the handler
						// turns them into SoftInfo rows there, since the lists and adapters are
						// changed only on that thread.
						Message message = new Message();
						message.getData().putStringArray("id", sID);
						message.getData().putStringArray("title", sTitle);
						message.getData().putStringArray("classname",
								sClassName);
						message.getData().putStringArray("form", sForm);
						message.getData().putInt("type", 6);
						handler_GetSoftListThread.sendMessage(message);

					}
					// Page count rounds up: 20 rows give 2 pages, 25 give 3.
					int allPageCount = 0;
					if (allCount % 10 == 0) {
						allPageCount = allCount / 10;
					} else {
						allPageCount = allCount / 10 + 1;
					}
					// On the last page retry goes false and type 11 removes the footer, so
					// scrolling stops requesting pages; the caller leaves pageNow unchanged.
					if (Integer.valueOf(root.getElementsByTagName("c").item(0)
							.getFirstChild().getNodeValue()) == allPageCount) {
						// 取到所有页，“查看更多”失效
						retry = false;
						Message message = new Message();
						message.getData().putInt("type", 11);
						handler_GetSoftListThread.sendMessage(message);
						return false;
					} else {
						System.out.println("首页测试总个数--" + allCount + "当前页数-->"
								+ Integer.valueOf(root
										.getElementsByTagName("c").item(0)
										.getFirstChild().getNodeValue()));
						// More pages remain; GetSoftListThread then advances pageNow.
						return true;
					}
				}
			} catch (SAXException e) {
				// Parse, read and configuration errors, and any other exception, all post type 5
				// with a footer text and return false, which ends the fetch and shows the retry
				// button.
				e.printStackTrace();

				Message message = new Message();
				message.getData().putInt("type", 5);
				message.getData().putString("error", "搜索服务器的简介数据出错（SAX）");
				handler_GetSoftListThread.sendMessage(message);
				return false;
			} catch (IOException e) {
				e.printStackTrace();

				Message message = new Message();
				message.getData().putInt("type", 5);
				message.getData().putString("error", "搜索服务器的简介数据出错（IO）");
				handler_GetSoftListThread.sendMessage(message);
				return false;
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();

			Message message = new Message();
			message.getData().putInt("type", 5);
			message.getData().putString("error", "搜索服务器的简介数据出错");
			handler_GetSoftListThread.sendMessage(message);
			return false;
		} catch (Exception e) {
			e.printStackTrace();

			Message message = new Message();
			message.getData().putInt("type", 5);
			message.getData().putString("error", "数据出错!");
			handler_GetSoftListThread.sendMessage(message);
			return false;
		}

	}

	// 搜索按钮点击事件
	private View.OnClickListener softSearchButtonClickListener = new View.OnClickListener() {
		// A search needs online mode and at least two characters. It switches to the search list,
		// clears it, saves the hot list paging when coming from the hot list, resets paging and
		// starts a fetch with isDefault 1.
		@Override
		public void onClick(View arg0) {
			String s = mKeyword_searchSoft_edt.getText().toString();

			if (setting.getBoolean("is_off_line", false)) {
				Toast.makeText(HomeActivity.this, "离线浏览模式下不能搜索",
						Toast.LENGTH_SHORT).show();
			} else {
				if (s.length() < 2) {
					Toast.makeText(HomeActivity.this, "关键字最少需要两位",
							Toast.LENGTH_SHORT).show();
				} else {
					mResult_searchSoft_lv.setVisibility(View.GONE);
					mResult_searchSoft_lv1.setVisibility(View.VISIBLE);
					keyword = s;
					softInfoList1.clear();
					adapter1.notifyDataSetChanged();
					// Saved only when leaving the hot list; from search mode the saved hot values
					// stay as they were.
					if (isDefault == 0) {
						hotPageNow = pageNow;
						hotRetry = retry;
					}
					pageNow = 1;
					allCount = 0;
					// Cleared so the new fetch is not refused by one still running.
					running = false;
					isDefault = 1;
					retry = true;
					new GetSoftListThread(0, true).start();
					// Set after the thread starts, but handler messages run only after this click
					// handler returns, since both run on the main thread, so the first page still
					// goes to the search list.
					titleFlag = 1;
					mBack_btn.setText(getResources().getString(
							R.string.back));
					viewFlag = 1;
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(mKeyword_searchSoft_edt.getWindowToken(), 0);
				}
			}
		}
	};
	// 热门资源的列表项单击事件
	private AdapterView.OnItemClickListener softResultListViewClickListener = new AdapterView.OnItemClickListener() {
		// arg2 indexes softInfoList directly, which works because the list has no header and its
		// footer is not selectable. The detail activity is started under the id viewsoft inside
		// mContainer_fl, replacing what was there, and viewFlag 10 tells back handling to return
		// to the hot list.
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			if (!CheckNetWork.isConnect(HomeActivity.this)) {
				Toast.makeText(HomeActivity.this, "网络不可用", Toast.LENGTH_SHORT)
						.show();
			} else {
				mResult_searchSoft_lv.setVisibility(View.GONE);
				mResult_searchSoft_lv1.setVisibility(View.GONE);
				mSearchContainer_rl.setVisibility(View.GONE);
				mTips_tv.setVisibility(View.GONE);
				// 将父容器显示出来
				mContainer_fl.setVisibility(View.VISIBLE);
				mContainer_fl.removeAllViews();

				Intent it = new Intent(HomeActivity.this, ViewSoft.class);
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				it.putExtra("fromSoft", true);
				it.putExtra("form", softInfoList.get(arg2).getForm());
				it.putExtra("id", softInfoList.get(arg2).getId());

				mBack_btn.setText(getResources().getString(R.string.back));
				viewFlag = 10;

				Window window = getLocalActivityManager().startActivity(
						"viewsoft", it);
				mContainer_fl.addView(window.getDecorView(), 0);
			}
		}
	};
	
	// 搜索结果的列表项单击事件
		private AdapterView.OnItemClickListener softResultListViewClickListener1 = new AdapterView.OnItemClickListener() {
			// Same as the hot list click, but reads softInfoList1 and sets viewFlag 11 so back
			// returns to the search results.
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (!CheckNetWork.isConnect(HomeActivity.this)) {
					Toast.makeText(HomeActivity.this, "网络不可用", Toast.LENGTH_SHORT)
							.show();
				} else {
					mResult_searchSoft_lv.setVisibility(View.GONE);
					mResult_searchSoft_lv1.setVisibility(View.GONE);
					mSearchContainer_rl.setVisibility(View.GONE);
					mTips_tv.setVisibility(View.GONE);
					// 将父容器显示出来
					mContainer_fl.setVisibility(View.VISIBLE);
					mContainer_fl.removeAllViews();

					Intent it = new Intent(HomeActivity.this, ViewSoft.class);
					it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					it.putExtra("fromSoft", true);
					mBack_btn.setText(getResources().getString(R.string.back));
					it.putExtra("form", softInfoList1.get(arg2).getForm());
					it.putExtra("id", softInfoList1.get(arg2).getId());

					viewFlag = 11;

					Window window = getLocalActivityManager().startActivity(
							"viewsoft", it);
					mContainer_fl.addView(window.getDecorView(), 0);
				}
			}
		};

	/**
	 * Created while the activity is built on the main thread, so its messages run there; the
	 * worker's requests for UI changes all pass through it, keyed by the type value in the message
	 * data.
	 */
	private Handler handler_GetSoftListThread = new Handler() {
		public void handleMessage(Message msg) {
			// The footer is made visible for every type; type 6 hides it again and type 11 removes
			// it.
			listfoot.setVisibility(View.VISIBLE);
			switch (msg.getData().getInt("type")) {
			case 0:// 没有找到相关资料

				// Type 11 removes the footer, so the cases that show it add it back to any list
				// that has none.
				if (mResult_searchSoft_lv.getFooterViewsCount() == 0) {
					mResult_searchSoft_lv.addFooterView(listfoot, null, false);
				}
				if (mResult_searchSoft_lv1.getFooterViewsCount() == 0) {
					mResult_searchSoft_lv1.addFooterView(listfoot, null, false);
				}
				pbListFoot.setVisibility(View.GONE);
				ivListFoot.setVisibility(View.VISIBLE);
				btnListFoot.setVisibility(View.INVISIBLE);
				lblListFoot.setText("没有找到相关资料！");
				if(titleFlag==1)
					mTips_tv.setText("搜索 " + keyword + " 得到 "
							+ 0 + " 份资料");
				else if(titleFlag==0)
					mTips_tv.setText("最新热门资源");
				// No records: scroll loading stops until a search or reset sets retry true again.
				retry = false;
				break;
			// Types 1 and 3 show the same loading state; 1 is posted for a new query and 3 for a
			// further page.
			case 1:// 新的查询，正在加载

				if (mResult_searchSoft_lv.getFooterViewsCount() == 0) {
					mResult_searchSoft_lv.addFooterView(listfoot, null, false);
				}
				if (mResult_searchSoft_lv1.getFooterViewsCount() == 0) {
					mResult_searchSoft_lv1.addFooterView(listfoot, null, false);
				}
				pbListFoot.setVisibility(View.VISIBLE);
				ivListFoot.setVisibility(View.GONE);
				btnListFoot.setVisibility(View.GONE);
				lblListFoot.setText("正在加载");
				break;
			case 3:// 正在加载
				pbListFoot.setVisibility(View.VISIBLE);
				ivListFoot.setVisibility(View.GONE);
				btnListFoot.setVisibility(View.GONE);
				lblListFoot.setText("正在加载");

				if (mResult_searchSoft_lv.getFooterViewsCount() == 0) {
					mResult_searchSoft_lv.addFooterView(listfoot, null, false);
				}
				if (mResult_searchSoft_lv1.getFooterViewsCount() == 0) {
					mResult_searchSoft_lv1.addFooterView(listfoot, null, false);
				}
				break;
			// Type 5 shows the error text from the message and the retry button, whose handler is
			// clickbtnListFoot.
			case 5:// 异常
				if (mResult_searchSoft_lv.getFooterViewsCount() == 0) {
					mResult_searchSoft_lv.addFooterView(listfoot, null, false);
				}
				if (mResult_searchSoft_lv1.getFooterViewsCount() == 0) {
					mResult_searchSoft_lv1.addFooterView(listfoot, null, false);
				}
				ivListFoot.setVisibility(View.VISIBLE);
				pbListFoot.setVisibility(View.GONE);
				btnListFoot.setVisibility(View.VISIBLE);
				lblListFoot.setText(msg.getData().getString("error"));
				retry = false;
				break;
			// Rows go to the list chosen by titleFlag, not isDefault; the search, back-to-hot and
			// reset paths set the two together.
			case 6:// 成功 读取资料

				listfoot.setVisibility(View.GONE);
				int c = msg.getData().getStringArray("id").length;

				if (titleFlag == 0) {
					for (int i = 0; i < c; i++) {
						SoftInfo sf = new SoftInfo();
						sf.setId(msg.getData().getStringArray("id")[i]);
						sf.setTitle(msg.getData().getStringArray("title")[i]);
						sf
								.setClassName(msg.getData().getStringArray(
										"classname")[i]);
						sf.setForm(msg.getData().getStringArray("form")[i]);
						softInfoList.add(sf);
					}
					adapter.notifyDataSetChanged();
				} else if (titleFlag == 1) {
					for (int i = 0; i < c; i++) {
						SoftInfo sf = new SoftInfo();
						sf.setId(msg.getData().getStringArray("id")[i]);
						sf.setTitle(msg.getData().getStringArray("title")[i]);
						sf
								.setClassName(msg.getData().getStringArray(
										"classname")[i]);
						sf.setForm(msg.getData().getStringArray("form")[i]);
						softInfoList1.add(sf);
					}
					adapter1.notifyDataSetChanged();
				}

				System.out.println("首页中资料个数-----        --------         ----->"
						+ mResult_searchSoft_lv.getCount());
				if(titleFlag==1)
					mTips_tv.setText("搜索 " + keyword + " 得到 "
							+ allCount + " 份资料");
				else if(titleFlag==0)
					mTips_tv.setText("最新热门资源");
					
				// Clearing running here rather than in the thread ends a fetch only once its rows
				// are in the list; retry true turns scroll loading back on.
				running = false;
				retry = true;
				break;
			// Type 7 comes after three failed requests in GetSoftListThread.
			case 7:// 数据读取失败

				if (mResult_searchSoft_lv.getFooterViewsCount() == 0) {
					mResult_searchSoft_lv.addFooterView(listfoot, null, false);
				}
				if (mResult_searchSoft_lv1.getFooterViewsCount() == 0) {
					mResult_searchSoft_lv1.addFooterView(listfoot, null, false);
				}
				ivListFoot.setVisibility(View.VISIBLE);
				pbListFoot.setVisibility(View.GONE);
				btnListFoot.setVisibility(View.VISIBLE);
				lblListFoot.setText("加载失败！");
				retry = false;
				break;
			// Type 8 is posted when the thread finds no connection.
			case 8:// 网络错误

				if (mResult_searchSoft_lv.getFooterViewsCount() == 0) {
					mResult_searchSoft_lv.addFooterView(listfoot, null, false);
				}
				if (mResult_searchSoft_lv1.getFooterViewsCount() == 0) {
					mResult_searchSoft_lv1.addFooterView(listfoot, null, false);
				}
				ivListFoot.setVisibility(View.VISIBLE);
				pbListFoot.setVisibility(View.GONE);
				btnListFoot.setVisibility(View.VISIBLE);
				lblListFoot.setText("网络错误，请检查网络！");
				retry = false;
				break;
			case 9:// 离线浏览模式，没有数据

				ivListFoot.setVisibility(View.VISIBLE);
				pbListFoot.setVisibility(View.GONE);
				btnListFoot.setVisibility(View.GONE);
				lblListFoot.setText("离线浏览模式！没有任何数据");

				if (mResult_searchSoft_lv.getFooterViewsCount() == 0) {
					mResult_searchSoft_lv.addFooterView(listfoot, null, false);
				}
				if (mResult_searchSoft_lv1.getFooterViewsCount() == 0) {
					mResult_searchSoft_lv1.addFooterView(listfoot, null, false);
				}
				retry = false;
				break;
			case 10:// 数据读取错误

				if (mResult_searchSoft_lv.getFooterViewsCount() == 0) {
					mResult_searchSoft_lv.addFooterView(listfoot, null, false);
				}
				if (mResult_searchSoft_lv1.getFooterViewsCount() == 0) {
					mResult_searchSoft_lv1.addFooterView(listfoot, null, false);
				}
				ivListFoot.setVisibility(View.VISIBLE);
				pbListFoot.setVisibility(View.GONE);
				btnListFoot.setVisibility(View.VISIBLE);
				lblListFoot.setText("数据读取错误");
				retry = false;
				break;
			// All pages loaded: the footer comes off both lists and scroll loading stops.
			case 11:// 全部数据加载完毕

				if (mResult_searchSoft_lv.getFooterViewsCount() > 0) {
					mResult_searchSoft_lv.removeFooterView(listfoot);
				}
				if (mResult_searchSoft_lv1.getFooterViewsCount() > 0) {
					mResult_searchSoft_lv1.removeFooterView(listfoot);
				}
				retry = false;
				break;

			case 12:// 软件搜索结果更新
				softInfoList = softInfoList1;
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Fetches one page for the list named by isDefault and hands the response to AddResultByXML.
	 * times counts attempts: 0 posts the loading message, network and protocol failures start a
	 * new thread with times+1, and at times 3 type 7 is posted instead of a request, so one chain
	 * makes at most three requests. newsearch only picks loading type 1 over 3.
	 */
	protected class GetSoftListThread extends Thread {
		int times = 0;
		boolean newsearch;

		public GetSoftListThread(int times, Boolean newsearch) {
			this.times = times;
			this.newsearch = newsearch;
		}

		public void run() {
			System.out.println("首页试验次数------》" + times);
			// 如果网络正常，并且不是离线浏览模式，开始下载
			if (CheckNetWork.isConnect(HomeActivity.this)
					&& !setting.getBoolean("is_off_line", false)) {
				// 线程运行标志
				if (!running) {
					running = true;

					if (times == 0) {
						Message message = new Message();
						if (newsearch) {
							message.getData().putInt("type", 1);
						} else {
							message.getData().putInt("type", 3);
						}
						handler_GetSoftListThread.sendMessage(message);
					}

					if (times == 3) {
						Message message = new Message();
						message.getData().putInt("type", 7);
						handler_GetSoftListThread.sendMessage(message);
						running = false;
					} else {
						HttpGet url = null;
						// The mode at request time is kept so the response can be matched against
						// isDefault after the network call.
						int list = isDefault;
						if(isDefault == 0)
						{
							
							// Hot list request: only the page number is sent.
							url = new HttpGet(
									"http://data.service.example/showsofthot.aspx?page="
											+ String.valueOf(pageNow));
						}
						else if (isDefault == 1)
						{
							// The keyword is URL-encoded, so no character of it can end the
							// parameter or break the address.
							String urlString1 = "http://data.service.example/SearchSoft.aspx?page="
								+ String.valueOf(pageNow)
								+ "&keyword="
								+ URLEncoder.encode(keyword);
							// 发送http请求（GET请求）
							url = new HttpGet(
								urlString1.replace(" ", "%20"));
							System.out.println("地址---->http://data.service.example/SearchSoft.aspx?page="
								+ String.valueOf(pageNow)
								+ "&keyword="
								+ keyword);

						}
										
						try {
							// A new DefaultHttpClient is made for every request.
							HttpResponse httpResponse = new DefaultHttpClient()
									.execute(url);
							// A page for the list the user has since left is dropped.
							if (list != isDefault)
								return;
							// A false return means no further page or a parse failure;
							// AddResultByXML has already posted the message for it, so the thread
							// only clears running.
							if (!AddResultByXML(httpResponse.getEntity()
									.getContent())) {
								// 没有更多数据或解析失败
								running = false;
								return;
							}
						} catch (SocketException e) {
							// Socket, protocol and other IO errors each retry with a new thread
							// and times+1; the catches must stay in this order, since IOException
							// is the supertype of the two before it.
							e.printStackTrace();
							running = false;
							new GetSoftListThread(times + 1, newsearch).start();
							return;
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							running = false;
							new GetSoftListThread(times + 1, newsearch).start();
							return;
						} catch (IOException e) {
							e.printStackTrace();
							running = false;
							new GetSoftListThread(times + 1, newsearch).start();
							return;
						} catch (Exception e) {
							// Any other exception ends the fetch without a retry or a message.
							e.printStackTrace();
							running = false;
							return;
						}
						// Reached only when AddResultByXML reports more pages, so pageNow now
						// names the next page while running stays set until the handler's type 6
						// clears it.
						pageNow += 1;
						super.run();
					}
				}
			} else {
				// Both cases end scroll loading; no connection is checked before offline mode.
				if (!CheckNetWork.isConnect(HomeActivity.this)) {
					System.out.println("网络不可用");
					retry = false;
					Message message = new Message();
					message.getData().putInt("type", 8);
					handler_GetSoftListThread.sendMessage(message);
				} else {
					if (setting.getBoolean("is_off_line", false)) {
						System.out.println("离线浏览");
						Message message = new Message();
						message.getData().putInt("type", 9);
						handler_GetSoftListThread.sendMessage(message);
						retry = false;
					}
				}
			}
		}
	}

	/**
	 * index 200 refreshes the login button from is_login; index 1 clears both lists, returns to
	 * the hot list view with paging reset, and reloads it, or shows the offline notice when the
	 * isOffLine extra is true. Other values are ignored.
	 */
	private class MyReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getExtras().getInt("index");
			// 登陆状态变化
			if (flag == 200) {
				mIsLogin = setting.getBoolean("is_login", false);
				if (mIsLogin)
					mOperate_btn.setText("注销");
				else
					mOperate_btn.setText("登录");

			} else {
				if (flag == 1) {
					softInfoList.clear();
					adapter.notifyDataSetChanged();
					softInfoList1.clear();
					adapter1.notifyDataSetChanged();
					// 提示文本
					mTips_tv.setText("最新热门资源");
					mTips_tv.setVisibility(View.VISIBLE);
					mContainer_fl.setVisibility(View.GONE);
					mResult_searchSoft_lv.setVisibility(View.VISIBLE);
					mResult_searchSoft_lv1.setVisibility(View.GONE);
					mSearchContainer_rl.setVisibility(View.VISIBLE);
					mBack_btn.setText(context.getResources().getString(
							R.string.spread));
					viewFlag = 0;
					titleFlag = 0;
					isDefault = 0;
					pageNow = 1;
					retry = true;
					running = false;
					
					if (intent.getExtras().getBoolean("isOffLine")) {
						Message msg = new Message();
						msg.getData().putInt("type", 9);
						handler_GetSoftListThread.sendMessage(msg);
					} else {
						// 热门搜索软件更新
						new GetSoftListThread(0, true).start();
					}
				}
			}
		}
	}

	// 点击重新获取信息
	private View.OnClickListener clickbtnListFoot = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Retries the fetch for whichever list is visible. getCount includes the footer, so
			// with the footer attached the first branch runs; the two branches differ only in the
			// loading message type.
			if (mResult_searchSoft_lv.getVisibility() == View.VISIBLE) {
				if (mResult_searchSoft_lv.getCount() > 0) {
					new GetSoftListThread(0, false).start();
				} else {
					new GetSoftListThread(0, true).start();
				}
			}
			if (mResult_searchSoft_lv1.getVisibility() == View.VISIBLE) {
				if (mResult_searchSoft_lv1.getCount() > 0) {
					new GetSoftListThread(0, false).start();
				} else {
					new GetSoftListThread(0, true).start();
				}
			}
		}
	};

	// 滑动监听事件
	private AbsListView.OnScrollListener listOnScrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads the next page when scrolling stops with the last visible position within the
			// last five of getCount, footer included: with 10 rows and the footer the count is 11,
			// so positions 6 to 10 trigger it.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (retry) {
					System.out.println("首页滚动位置-->"
							+ view.getLastVisiblePosition()
							+ "-------" + view.getCount());
					if ((view.getLastVisiblePosition() == view.getCount() - 1)
							|| (view.getLastVisiblePosition() == view.getCount() - 2)
							|| (view.getLastVisiblePosition() == view.getCount() - 3)
							|| (view.getLastVisiblePosition() == view.getCount() - 4)
							|| (view.getLastVisiblePosition() == view.getCount() - 5)) {
						System.out.println("首页滚动位置-->"
								+ view.getLastVisiblePosition()
								+ "-------" + view.getCount());
						// Only retry gates scroll loading here; the running check inside the
						// thread refuses a second fetch while one is in flight.
						Message message = new Message();
						message.getData().putInt("type", 3);
						handler_GetSoftListThread.sendMessage(message);
						new GetSoftListThread(0, false).start();
					}
				}
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
}
