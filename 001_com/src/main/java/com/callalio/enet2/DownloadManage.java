/*
 * Runs a three-tab download manager (browse, in progress, finished) and coordinates with
 * DownloadService through its static downingModelList and through start-service intents whose
 * "conFlag" code picks the service action. MyReceiver redraws the in-progress list whenever the
 * service broadcasts progress. MyNotificationReceiver switches tabs, and for index 2 it fetches a
 * resource's XML description on a worker thread. It then stores a waiting row through
 * DownInfoDBHelper and asks the service to start by way of a Handler on the main thread. Tapping a
 * row opens a six-item menu whose choice changes the shared list and the database before notifying
 * the service. Logout and the double-back exit first mark every active download paused (state 3).
 */
package com.callalio.enet2;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.enet.db.DownInfoDBHelper;
import com.callalio.enet.modle.DataModel;
import com.callalio.enet.modle.MyApplication;
import com.callalio.enet.modle.MyConstant;
import com.callalio.enet.util.HandleFile;
import com.callalio.enet.util.ActivityHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * 下载管理
 */
public class DownloadManage extends TabActivity {

	/**
	 * Preferences file "SETTINGInfos" holds the login flags and credentials; it is read in
	 * onCreate and rewritten on logout, on exit and on the login broadcast.
	 */
	private SharedPreferences settings;

	private TabHost mTabHost;
	private RadioGroup mRadioGroupTab;

	private MyReceiver receiver;
	private MyNotificationReceiver notificationReceiver;

	/**
	 * Assigned only inside MyReceiver, so it stays null until the service sends its first progress
	 * broadcast.
	 */
	private DMAdapter downingAdapter;
	private ListView downingListView;
	private List<DataModel> downedModelList;
	private DownInfoDBHelper dh;
	/**
	 * Ids of rows in state 1 (waiting), filled by setDowning.
	 */
	private List<String> sList;

	public static final String TAB_DOWNLOAD = "tab_download";
	public static final String TAB_DOWNLOADING = "tab_downloading";
	public static final String TAB_DOWNLOADED = "tab_downloaded";

	// 登录状态、用户ID、密码、用户名
	private boolean mIsLogin = false;
	private String mUserID;
	private String mPassword;
	private String mUserName;
	/**
	 * Per-user download folder; every stored file path and the containment check in
	 * isInsideDownloadFolder start from it. For example, user ID "42" gives ROOT/zxxk/42downfile/.
	 */
	private String mDownloadPath;

	/**
	 * Static so other classes can reach the back button and title; onDestroy clears them only
	 * while they still belong to the instance being destroyed.
	 */
	public static Button mBack_btn;
	public static TextView mTitle_tv;
	private Button mOperate_btn;
	private MyApplication myapp;
	/**
	 * Read only by backEvent on tab 0: when it is 0, the back button also toggles the side panel.
	 */
	public static int viewFlag = 0;
	/**
	 * Tab index applied once in onCreate; it must be 0, 1 or 2 to match the three tabs added
	 * below.
	 */
	public static int tabF = 0;// tab的参数
	/**
	 * Set by MyNotificationReceiver for index 2 and read later by the fetch thread and
	 * AddResultByXML, so a newer broadcast overwrites it before an older fetch finishes.
	 */
	private String softID = "";

	/**
	 * Builds the tabs, registers both receivers, reads the login state, then resumes unfinished
	 * downloads; dh must exist before setDowning runs, because setDowning queries it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("MainThreadID-->", Thread.currentThread().getId() + "");
		setContentView(R.layout.download_manage);

		mRadioGroupTab = (RadioGroup) findViewById(R.id.rg_downloadManage_tab);

		// 动态广播
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.MY_RECEIVER");
		// MY_RECEIVER broadcasts carry a "progress" extra that MyReceiver turns into list
		// refreshes.
		ActivityHelper.registerReceiverNotExported(this, receiver, filter);

		settings = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);

		// 登录信息
		mIsLogin = settings.getBoolean("is_login", false);
		mUserID = settings.getString("UserID", "");

		mPassword = settings.getString("Password", "");
		mUserName = settings.getString("Username", "");

		// Depends on mUserID having been read just above; an empty ID yields ROOT/zxxk/downfile/.
		this.mDownloadPath = MyConstant.FileConstant.ROOT_FILL_PATH + "/"
				+ "zxxk" + "/" + mUserID + "downfile" + "/";

		mTitle_tv = (TextView) findViewById(R.id.tv_downloadManage_title);
		mTabHost = getTabHost();
		// Tab indices follow this add order (0 browse, 1 in progress, 2 finished), and backEvent
		// and MyNotificationReceiver rely on those numbers.
		mTabHost.addTab(mTabHost.newTabSpec(TAB_DOWNLOAD).setIndicator("资料浏览",
				null).setContent(new Intent(this, DownloadGroup.class)));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_DOWNLOADING).setIndicator(
				"正在下载").setContent(R.id.downloading));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_DOWNLOADED).setIndicator("完成下载")
				.setContent(new Intent(this, DownedGroup.class)));
		mTabHost.setCurrentTab(tabF);

		mRadioGroupTab
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The browse and finished tabs host child activities, so each switch
						// broadcasts an index to their group receivers; the in-progress tab is a
						// view in this layout and needs no broadcast.
						switch (checkedId) {
						case R.id.rb_downloadManage_down:
							mTabHost.setCurrentTabByTag(TAB_DOWNLOAD);
							Intent it1 = new Intent();
							it1.putExtra("index", 3);
							it1.setAction("android.intent.action.DOWNLOAD_GROUP");
							sendBroadcast(it1);
							mTitle_tv.setText(getResources().getString(
									R.string.down_title_10));
							break;
						case R.id.rb_downloadManage_downing:
							mTabHost.setCurrentTabByTag(TAB_DOWNLOADING);
							mTitle_tv.setText(getResources().getString(
									R.string.down_title_20));
							break;
						case R.id.rb_downloadManage_downed:
							mTabHost.setCurrentTabByTag(TAB_DOWNLOADED);
							Intent it2 = new Intent();
							it2.putExtra("index", 2);
							it2.setAction("android.intent.action.DOWNED_GROUP");
							sendBroadcast(it2);
							mTitle_tv.setText(getResources().getString(
									R.string.down_title_30));
							break;
						}
					}
				});

		// 状态栏动态广播
		notificationReceiver = new MyNotificationReceiver();
		IntentFilter notificationFilter = new IntentFilter();
		notificationFilter.addAction("android.intent.action.NOTIFICATION1");
		registerReceiver(notificationReceiver, notificationFilter);

		downingListView = (ListView) findViewById(R.id.lv_downloadManage_downloading);
		downingListView.setOnItemClickListener(downingListOnItemListener);
		// The database helper is scoped by user ID, so each user sees only their own download
		// rows.
		dh = new DownInfoDBHelper(this, mUserID);
		setDowning();
		this.mBack_btn = (Button) findViewById(R.id.btn_downloadManage_back);
		this.mBack_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DownloadManage.this.backEvent();
			}
		});

		this.mTitle_tv.setText(this.getResources().getString(
				R.string.down_title_10));

		// 注销/登录 按钮
		this.mOperate_btn = (Button) findViewById(R.id.btn_downloadManage_operate);
		// The label follows the stored login flag; the index 200 broadcast updates it again after
		// a login.
		if (mIsLogin) {
			mOperate_btn.setText("注销");

		} else {
			mOperate_btn.setText("登录");
		}

		this.mOperate_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logging out clears the auto-login flags, marks each active download paused in
				// the database, stops it with setFlag(false) and drops its notification, then
				// clears is_login before returning to Login.
				if (DownloadManage.this.mIsLogin) {
					DownloadManage.this.settings.edit().putBoolean(
							"is_auto_login", false).commit();
					DownloadManage.this.settings.edit().putBoolean(
							"is_save_user_name", false).commit();

					for (int i = 0; i < DownloadService.downingModelList.size(); i++) {
						DownloadService.downingModelList.get(i).setFlag(false);
						DownloadService.downingModelList.get(i).changeStateInDB(
								3);
						DownloadService.downingModelList.get(i)
								.cancelNotice();
					}
					if (DownloadService.mNotificationManager != null) {
						DownloadService.mNotificationManager.cancelAll();
					}
					DownloadManage.this.settings
							.edit().putBoolean("is_login", false).commit();
					DownloadManage.this.startActivity(new Intent(
							DownloadManage.this, Login.class));
					DownloadManage.this.finish();
				} else {
					Intent it = new Intent(DownloadManage.this, Login.class);
					// 200 is the same value MyNotificationReceiver treats as the result of a
					// login.
					it.putExtra("isFromOther", 200);
					DownloadManage.this.startActivity(it);
				}
			}
		});

	}

	/**
	 * 广播从状态栏广播
	 */
	private class MyNotificationReceiver extends BroadcastReceiver {

		/**
		 * Index 0 selects the finished tab, 1 selects the in-progress tab, 2 does the same and
		 * fetches softID's description, and 200 re-reads the login state; any other value is
		 * ignored. The intent must carry extras, or getExtras() returns null here.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			int index = intent.getExtras().getInt("index");
			System.out.println("down--index--" + index);
			if (index == 0) {
				// check() also runs the radio listener when the selection changes; setCurrentTab
				// covers the case where that button was already checked.
				mRadioGroupTab.check(R.id.rb_downloadManage_downed);
				mTabHost.setCurrentTab(2);
				Intent it = new Intent();
				it.putExtra("index", 3);
				it.setAction("android.intent.action.DOWNLOAD_GROUP");
				sendBroadcast(it);
				mTitle_tv.setText(getResources()
						.getString(R.string.down_title_30));
			} else if (index == 1) {
				mRadioGroupTab.check(R.id.rb_downloadManage_downing);
				mTabHost.setCurrentTab(1);
				mTitle_tv.setText(
						getResources().getString(R.string.down_title_20));
			} else if (index == 2) {
				mRadioGroupTab.check(R.id.rb_downloadManage_downing);
				mTabHost.setCurrentTab(1);
				mTitle_tv.setText(
						getResources().getString(R.string.down_title_20));
				softID = intent.getExtras().getString("softID");
				// A fresh fetch starts with an error count of 0; each failure starts a new thread
				// with the count plus one.
				new GetSubjectReadingListThread(0, true).start();
			} else if (index == 200) {// 登录之后广播通知
				mIsLogin = settings.getBoolean("is_login", false);
				// After a successful login, conFlag 6 is the same resume request setDowning sends,
				// and the finished-tab group is told to reload.
				if (mIsLogin) {
					Intent it = new Intent(DownloadManage.this,
							DownloadService.class);
					it.putExtra("conFlag", 6);
					startService(it);
					mOperate_btn.setText("注销");
					
					Intent it1 = new Intent();
					it1.putExtra("index", 3);
					it1.setAction("android.intent.action.DOWNED_GROUP");
					sendBroadcast(it1);	
					
				} else {
					mOperate_btn.setText("登录");
				}

			}
		}
	}

	// 设置正在下载
	private void setDowning() {
		// States used in this file are 1 waiting, 2 downloading, 3 paused and 6 error, which match
		// the icons in getView. The service is started with conFlag 6 only if at least one row is
		// in any of these states.
		sList = dh.queryAllByState(1);// 等待
		List<String> downingList = dh.queryAllByState(2);
		List<String> pausedList = dh.queryAllByState(3);
		List<String> errorList = dh.queryAllByState(6);
		if (sList.size() > 0 || downingList.size() > 0 || pausedList.size() > 0
				|| errorList.size() > 0) {
			Intent it = new Intent(this, DownloadService.class);
			it.putExtra("conFlag", 6);
			startService(it);

		}

	}

	/**
	 * Unregisters both receivers; the static views are released only if another instance's
	 * onCreate has not already replaced them.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		unregisterReceiver(notificationReceiver);
		if (mBack_btn != null && mBack_btn.getContext() == this) {
			mBack_btn.setOnClickListener(null);
			mBack_btn = null;
		}
		if (mTitle_tv != null && mTitle_tv.getContext() == this) {
			mTitle_tv = null;
		}
	}

	// 对弹出栏的监听
	private AdapterView.OnItemClickListener downingListOnItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The position only finds the tapped item's id; the menu handler looks the item up
			// again by id, so a list that changes while the dialog is open still targets the same
			// download.
			showMenuAlertDialog(arg2,
					DownloadService.downingModelList.get(arg2).getId());
		}

	};

	/**
	 * Created on the main thread as a field initializer, so it shows toasts and starts the service
	 * for the worker thread. Type 0 means a row was added (start the service with conFlag 1), type
	 * 1 means a data error, and type 7 means three network failures.
	 */
	public Handler handler_GetSubjectReadingListThread = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int type = msg.getData().getInt("type");
			switch (type) {

			case 0:
				Intent it8 = new Intent(DownloadManage.this,
						DownloadService.class);
				it8.putExtra("conFlag", 1);
				startService(it8);
				break;
			case 1:
				Toast.makeText(DownloadManage.this, "数据出错，不能下载", 1000).show();
				break;
			case 7:
				Toast.makeText(DownloadManage.this, "网络连接失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 获取资料信息并加入下载列表
	 */
	protected class GetSubjectReadingListThread extends Thread {
		// 错误次数
		int times = 00;

		boolean newsearch;

		/**
		 * A Boolean argument is unboxed into the primitive field here, so passing null would
		 * throw.
		 */
		public GetSubjectReadingListThread(int times, Boolean newsearch) {
			this.times = times;
			this.newsearch = newsearch;
		}

		/**
		 * At a count of 3 it only reports failure. For example, attempts 0, 1 and 2 each fail and
		 * start a successor, and the thread with count 3 sends type 7 without making a request.
		 */
		@Override
		public void run() {
			// 计数达到三次停止执行程序
			if (times == 3) {
				Message message = new Message();
				message.getData().putInt("type", 7);
				handler_GetSubjectReadingListThread.sendMessage(message);
			} else {
				HttpGet url = new HttpGet(
						"http://downloads.example/showsoft.aspx?IntroNum=80&SoftID="
								+ softID);
				System.out.println("url>>>" + url);
				HttpClient httpClient = new DefaultHttpClient();
				try {
					final HttpResponse httpResponse = httpClient.execute(url);
					// The stream is closed in the inner finally even when parsing throws, and the
					// connection manager is shut down in the outer finally on every attempt.
					InputStream content = httpResponse.getEntity().getContent();
					try {
						// A false result means AddResultByXML already posted a type 1 message, so
						// the thread ends without retrying.
						if (!AddResultByXML(content)) {
							return;
						}
					} finally {
						try {
							content.close();
						} catch (IOException ignored) {
						}
					}
				} catch (SocketException e1) {
					e1.printStackTrace();
					// 在次执行本线程，次数+1
					new GetSubjectReadingListThread(times + 1, newsearch)
							.start();
					return;
				} catch (Exception e1) {
					e1.printStackTrace();
					// 在次执行本线程，次数+1
					new GetSubjectReadingListThread(times + 1, newsearch)
							.start();
					return;
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				super.run();
			}
		}
	}

	/**
	 * 对弹出栏的监听
	 */
	private void handleAlertDialogMenu(int listItemIndex, int which,
			String selectID) {
		// Searches the shared list for selectID; the break after the switch leaves i at the match.
		// The menu order gives which: 0 start, 1 pause, 2 cancel, 3 start all, 4 pause all, 5
		// cancel all. The service conFlags used are 4 for start, 3 for pause and 2 for cancel.
		int i = 0;
		int leng = DownloadService.downingModelList.size();
		for (; i < leng; i++) {
			if (DownloadService.downingModelList.get(i).getId()
					.equals(selectID)) {
				switch (which) {
				case 0:
					// Skipped when the item is already waiting. Otherwise the database and model
					// move to state 1 and the old worker is stopped before the service is asked to
					// start index i.
					if (DownloadService.downingModelList.get(i).getState() != 1) {

						DownloadService.downingModelList.get(i).changeStateInDB(
								1);

						DownloadService.downingModelList.get(i).setState(1);

						DownloadService.downingModelList.get(i).setFlag(false);
						Intent is1 = new Intent(this, DownloadService.class);
						is1.putExtra("conFlag", 4);
						is1.putExtra("index", i);
						startService(is1);

						downingAdapter.notifyDataSetChanged();
						System.out.println("开始");
					}
					break;
				case 1:
					// Skipped when the item is already paused, so repeated pauses send no extra
					// service request.
					if (DownloadService.downingModelList.get(i).getState() != 3) {
						// 记录数据库
						DownloadService.downingModelList.get(i).changeStateInDB(
								3);
						DownloadService.downingModelList.get(i).setFlag(false);

						DownloadService.downingModelList.get(i).setState(3);

						DownloadService.downingModelList.get(i)
								.cancelNotice();

						Intent is2 = new Intent(this, DownloadService.class);
						is2.putExtra("index", i);
						is2.putExtra("id", DownloadService.downingModelList
								.get(i).getId());
						is2.putExtra("conFlag", 3);
						startService(is2);

						downingAdapter.notifyDataSetChanged();
						System.out.println("暂停");
					}
					break;
				case 2:
					// The database row and file are removed before the item leaves the list, and
					// the service then receives the index the item had before removal.
					DownloadService.downingModelList.get(i).setFlag(false);

					DownloadService.downingModelList.get(i)
							.cancelNotice();

					DownloadService.downingModelList.get(i)
							.deleteFromDB();
					DownloadService.downingModelList.get(i)
							.deleteSDFile();
					System.out
							.println("取消时id--》"
									+ DownloadService.downingModelList.get(i)
											.getTitle());

					DownloadService.downingModelList.remove(i);

					Intent is3 = new Intent(this, DownloadService.class);
					is3.putExtra("conFlag", 2);
					is3.putExtra("index", i);
					startService(is3);

					downingAdapter.notifyDataSetChanged();
					// The adapter is set again so the ListView rebinds to the shrunken list.
					downingListView.setAdapter(downingAdapter);
					System.out.println("取消下载");
					break;
				case 3:
					// Only items that are neither waiting nor downloading, meaning paused or
					// errored ones, move to waiting; one conFlag 4 request carries the tapped
					// index.
					int sizeAll = DownloadService.downingModelList.size();
					for (int k = 0; k < sizeAll; k++) {
						if (DownloadService.downingModelList.get(k).getState() != 1
								&& DownloadService.downingModelList.get(k)
										.getState() != 2) {

							DownloadService.downingModelList.get(k)
									.changeStateInDB(1);

							DownloadService.downingModelList.get(k).setState(1);
							DownloadService.downingModelList.get(k).setFlag(
									false);
						}
					}
					Intent is4 = new Intent(this, DownloadService.class);
					is4.putExtra("conFlag", 4);
					is4.putExtra("index", i);
					startService(is4);

					downingAdapter.notifyDataSetChanged();
					System.out.println("全部开始");
					break;
				case 4:
					// Every item not already paused is paused in the database and the model, and
					// its notification is cancelled. One conFlag 3 request carries the tapped
					// item's index and id.
					int sizeAllPause = DownloadService.downingModelList.size();
					for (int k = 0; k < sizeAllPause; k++) {
						if (DownloadService.downingModelList.get(k).getState() != 3) {
							// 记录数据库
							DownloadService.downingModelList.get(k)
									.changeStateInDB(3);
							DownloadService.downingModelList.get(k).setFlag(
									false);

							DownloadService.downingModelList.get(k).setState(3);

							DownloadService.downingModelList.get(k)
									.cancelNotice();

						}
					}
					Intent is5 = new Intent(this, DownloadService.class);
					is5.putExtra("index", i);
					is5.putExtra("id", DownloadService.downingModelList.get(i)
							.getId());
					is5.putExtra("conFlag", 3);
					startService(is5);

					downingAdapter.notifyDataSetChanged();
					System.out.println("全部暂停");
					break;
				case 5:
					// Removes every row and file, then empties the shared list; this branch sends
					// no service intent.
					int sizeAllCancel = DownloadService.downingModelList.size();
					for (int k = 0; k < sizeAllCancel; k++) {
						DownloadService.downingModelList.get(k).setFlag(false);

						DownloadService.downingModelList.get(k)
								.cancelNotice();

						DownloadService.downingModelList.get(k)
								.deleteFromDB();
						DownloadService.downingModelList.get(k)
								.deleteSDFile();
					}
					DownloadService.downingModelList.clear();
					downingAdapter.notifyDataSetChanged();
					System.out.println("全部取消");
					break;
				}
				break;
			}
		}
		// Equality holds only when the loop found no matching id, which includes an empty list.
		if (i == leng) {
			Toast.makeText(this, "所选数据已下载完成或不存在", Toast.LENGTH_SHORT).show();
		}
	}

	private class MyReceiver extends BroadcastReceiver {

		/**
		 * Progress 101 rebuilds the adapter over the shared list. -2 shows the service's "error"
		 * text in a dialog built on the parent activity, then refreshes. Any other value creates
		 * the adapter if needed and refreshes. The adapter wraps the service's list itself, so
		 * notifyDataSetChanged shows the service's latest changes.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			int pro = intent.getExtras().getInt("progress");
			if (pro == 101) {
				downingAdapter = new DMAdapter(DownloadManage.this,
						DownloadService.downingModelList, 0);
				downingListView.setAdapter(downingAdapter);

			} else if (pro == -2) {
				new AlertDialog.Builder(DownloadManage.this.getParent())
						.setTitle("下载错误")
						.setMessage(intent.getExtras().getString("error"))
						.setNegativeButton("确定", null).show();
				if (downingAdapter == null) {
					downingAdapter = new DMAdapter(DownloadManage.this,
							DownloadService.downingModelList, 0);
					downingListView.setAdapter(downingAdapter);
				}
				downingAdapter.notifyDataSetChanged();
				downingListView.setAdapter(downingAdapter);
			} else {
				if (downingAdapter == null) {
					downingAdapter = new DMAdapter(DownloadManage.this,
							DownloadService.downingModelList, 0);
					downingListView.setAdapter(downingAdapter);
				}
				downingAdapter.notifyDataSetChanged();
				downingListView.setAdapter(downingAdapter);
			}
		}
	}

	/**
	 * 显示弹出菜单
	 */
	private void showMenuAlertDialog(final int listIndex,
			final String selectID) {
		// The order of these items fixes the "which" codes that handleAlertDialogMenu switches on.
		final String items[] = { "开始下载", "暂停下载", "取消下载", "全部开始", "全部暂停", "全部取消" };
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this)
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						handleAlertDialogMenu(listIndex, which, selectID);

					}
				});
		mBuilder.create().show();

	}

	/**
	 * 分析返回的xml数据, 下载
	 */
	private boolean AddResultByXML(InputStream is) {
		// Reads the first <t> as the title, the extension after the last dot of the first <n>, and
		// the first <i> as the intro. It returns false only on paths that post a type 1 message.
		// An already-known softID shows a toast and still returns true.
		DocumentBuilderFactory dbfactory = DocumentBuilderFactory
				.newInstance();
		// 禁止DOCTYPE，防止外部实体注入；解析器不支持时忽略
		try {
			// Refusing a DOCTYPE stops external entities from being resolved; if the parser lacks
			// this feature the exception is ignored and parsing goes ahead without it.
			dbfactory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
		} catch (ParserConfigurationException ignored) {
		}
		try {
			final DocumentBuilder db = dbfactory.newDocumentBuilder();
			try {
				final Document document = db.parse(is);
				final Element root = document.getDocumentElement();
				String softTitle = root.getElementsByTagName("t").item(0).getFirstChild().getNodeValue();
				String softName = root.getElementsByTagName("n").item(0).getFirstChild().getNodeValue();
				String softIntro;
				// An empty <i> element has no child node, so a fixed placeholder intro is stored
				// instead.
				if (root.getElementsByTagName("i").item(0).getFirstChild() == null) {
					softIntro = "暂无简介";
				} else {
					softIntro = root.getElementsByTagName("i").item(0).getFirstChild().getNodeValue();
				}
				if (!dh.isExist(softID)) {
					// With title "Unit1" and name "a.b.doc", the path ends in "Unit1.doc". A name
					// with no dot gives lastIndexOf -1, so the whole name becomes the extension.
					String filePath = mDownloadPath + softTitle + "."
							+ softName.substring(softName.lastIndexOf(".") + 1);
					// A title with path segments such as "../x" could resolve outside the user
					// folder, so such entries are refused. An IOException from the check is caught
					// below as an IO parse error.
					if (!isInsideDownloadFolder(filePath)) {
						Message message = new Message();
						message.getData().putInt("type", 1);
						message.getData().putString("error", "搜索服务器的简介数据出错");
						handler_GetSubjectReadingListThread.sendMessage(message);
						return false;
					}
					// New rows start in state 1 (waiting); if the insert fails no message is sent,
					// yet the method still returns true.
					if (dh.addSingleDownInfo(softID, softTitle, 1,
							filePath,
							softIntro)) {
						Message message = new Message();
						message.getData().putInt("type", 0);
						handler_GetSubjectReadingListThread.sendMessage(message);
					}
				} else {
					// 在后台线程中调用，Toast需回到主线程显示
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(DownloadManage.this, "数据已下载或正在下载",
									Toast.LENGTH_LONG).show();
						}
					});
				}

			} catch (SAXException sax) {
				sax.printStackTrace();
				Message message = new Message();
				message.getData().putInt("type", 1);
				message.getData().putString("error", "搜索服务器的简介数据出错（SAX）");
				handler_GetSubjectReadingListThread.sendMessage(message);
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				Message message = new Message();
				message.getData().putInt("type", 1);
				message.getData().putString("error", "搜索服务器的简介数据出错（IO）");
				handler_GetSubjectReadingListThread.sendMessage(message);
				return false;
			}
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
			Message message = new Message();
			message.getData().putInt("type", 1);
			message.getData().putString("error", "搜索服务器的简介数据出错");
			handler_GetSubjectReadingListThread.sendMessage(message);
			return false;
		}
		return true;
	}

	/**
	 * 判断文件路径是否位于下载目录内
	 */
	private boolean isInsideDownloadFolder(String path) throws IOException {
		// Canonical paths resolve ".." and links before comparing. Adding the separator means
		// "ROOT/zxxk/42downfileX/a" does not match base "ROOT/zxxk/42downfile", and the folder
		// itself is rejected too.
		String base = new File(mDownloadPath).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.startsWith(base + File.separator);
	}

	/**
	 * 删除SD卡指定文件
	 */
	private void deleteSDFile(String fileName, String softFormat) {
		// Rebuilds the same path shape AddResultByXML stores, folder + title + "." + extension.
		File file = new File(mDownloadPath + fileName + "." + softFormat);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Sends the same broadcast that backEvent sends on tab 0.
	 */
	private void sendBroadcastToDownloadGroup() {
		Intent it = new Intent();
		it.putExtra("index", 0);
		it.setAction("android.intent.action.DOWNLOAD_GROUP");
		sendBroadcast(it);
	}

	/**
	 * Keeps a reference to the list it is given rather than a snapshot, so changes the service
	 * makes appear after notifyDataSetChanged.
	 */
	private class DMAdapter extends BaseAdapter {
		private Context c;
		private List<DataModel> dataList;
		private int tabFlag;

		public DMAdapter(Context c,
				List<DataModel> dataList, int tabFlag) {
			this.c = c;
			this.dataList = dataList;
			this.tabFlag = tabFlag;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DownModel holder = null;
			// A recycled row reuses the view holder stored in its tag, which avoids repeated
			// findViewById calls.
			if (convertView == null) {
				holder = new DownModel();
				convertView = LayoutInflater.from(c).inflate(
						R.layout.download_manage_item, null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.iv_DownloadManageAdapter_icon);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_DownloadManageAdapter_title);
				holder.downProgress = (ProgressBar) convertView
						.findViewById(R.id.pb_DownloadManageAdapter_DownProgress);
				holder.downState = (ImageView) convertView
						.findViewById(R.id.iv_DownloadManageAdapter_downState);
				holder.cancelDown = (Button) convertView
						.findViewById(R.id.btn_DownloadManageAdapter_CancelDown);
				holder.downProInfo = (TextView) convertView
						.findViewById(R.id.tv_DownloadManageAdapter_downState);

				convertView.setTag(holder);
			} else {
				holder = (DownModel) convertView.getTag();
			}

			holder.icon.setImageResource(dataList.get(position).getIcon());
			holder.downProgress.setVisibility(View.VISIBLE);
			holder.downState.setVisibility(View.VISIBLE);
			// The cancel button is always hidden; cancelling is only reachable through the tap
			// menu.
			holder.cancelDown.setVisibility(View.GONE);
			holder.downProgress.setProgress(dataList.get(position)
					.getProgress());
			StringBuffer sBuffer = new StringBuffer();
			// Sizes above 1024 KiB are shown in M to one decimal, and smaller sizes in whole K
			// printed as a float. For example, 1572864 bytes gives round(15)/10 = 1.5M, and 512000
			// bytes gives 500.0K.
			if (dataList.get(position).getDownSize() / 1024f > 1024) {
				sBuffer.append(Math.round(
						dataList.get(position).getDownSize() / 1024f / 1024f * 10f) / 10f
						+ "M" + "/");
			} else {
				sBuffer.append(Math.round(
						dataList.get(position).getDownSize() / 1024f) / 1f + "K"
						+ "/");
			}

			if (dataList.get(position).getSize() / 1024f > 1024) {
				sBuffer.append(Math.round(
						dataList.get(position).getSize() / 1024f / 1024f * 10f) / 10f
						+ "M");

			} else {
				sBuffer.append(Math.round(
						dataList.get(position).getSize() / 1024f) / 1f + "K");

			}
			holder.downProInfo.setText(sBuffer.toString());
			// Only states 1, 2, 3 and 6 set an icon; any other state keeps whatever image the
			// recycled row last showed.
			if (dataList.get(position).getState() == 1) {
				holder.downState.setImageResource(R.drawable.wait);
			} else if (dataList.get(position).getState() == 2) {
				holder.downState.setImageResource(R.drawable.down);
			} else if (dataList.get(position).getState() == 3) {
				holder.downState.setImageResource(R.drawable.pause);
			} else if (dataList.get(position).getState() == 6) {
				holder.downState.setImageResource(R.drawable.error);
			}
			holder.title.setText(dataList.get(position).getTitle());
			return convertView;
		}
	}

	/**
	 * View holder stored in each row's tag by DMAdapter.getView.
	 */
	class DownModel {
		ImageView icon;
		TextView title;
		ProgressBar downProgress;
		ImageView downState;
		Button cancelDown;
		TextView downProInfo;
	}

	/**
	 * 返回键按下时在此处理，不再交给Activity的onKeyDown
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's ACTION_DOWN is consumed and handled here. Its ACTION_UP and every
		// other key pass to super.
		System.out.println("4--------------------" + event.getKeyCode()
				+ "---------------------" + event.getAction());
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			System.out.println("--------downloadmanage");
			exitEvent();
		} else {
			return super.dispatchKeyEvent(event);
		}
		return true;
	}

	/**
	 * Static, so the flag is shared by every instance; the timer below resets it 2000 ms after the
	 * first press.
	 */
	private static Boolean isExit = false;

	/**
	 * A first press arms the flag and shows a toast. A second press within 2 seconds pauses every
	 * download in the database, cancels notifications, logs out, and unregisters the progress
	 * receiver. It then restarts the package, deletes the html and temp folders, finishes and ends
	 * the process.
	 */
	private void exitBy2Click() {
		// 定时退出
		if (isExit == false) {
			isExit = true;
			// 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 2秒后重置退出标志
		} else {
			for (int i = 0; i < DownloadService.downingModelList.size(); i++) {
				DownloadService.downingModelList.get(i).changeStateInDB(3);
				DownloadService.downingModelList.get(i).setFlag(false);
				DownloadService.downingModelList.get(i).cancelNotice();
			}
			if (DownloadService.mNotificationManager != null
					) {
				DownloadService.mNotificationManager
						.cancelAll();
			}
			settings.edit().putBoolean("is_login", false).commit();
			this.unregisterReceiver(receiver);
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
			HandleFile.deleteFolderAndFile(MyConstant.FileConstant.ROOT_FILL_PATH
					+ "/" + "zxxk" + "/" + "html");
			HandleFile.deleteFolderAndFile(MyConstant.FileConstant.ROOT_FILL_PATH
					+ "/" + "zxxk" + "/" + "temp");
			this.finish();
			System.exit(0);
		}
	}

	private void exitEvent() {
		// When the side panel is open, back closes it instead of counting toward exit.
		if (MainTabActivity.getInstance().isLeftVisible()) {
			MainTabActivity.getInstance().scrollToContentView();
		} else {
			exitBy2Click();
		}
	}

	/**
	 * Tab 1 toggles the side panel. Tab 0 toggles it only when viewFlag is 0 and always tells the
	 * browse group to go back (index 0). Tab 2 toggles it and sends index 0 to the finished group.
	 */
	private void backEvent() {
		if (mTabHost.getCurrentTab() == 1) {
			MainTabActivity.getInstance().changeLeftOrContentView();
		} else if (mTabHost.getCurrentTab() == 0) {
			if (viewFlag == 0) {
				MainTabActivity.getInstance().changeLeftOrContentView();
			}
			Intent it = new Intent();
			it.putExtra("index", 0);
			it.setAction("android.intent.action.DOWNLOAD_GROUP");
			sendBroadcast(it);
		} else if (mTabHost.getCurrentTab() == 2) {
			MainTabActivity.getInstance().changeLeftOrContentView();

			Intent it2 = new Intent();
			it2.putExtra("index", 0);
			it2.setAction("android.intent.action.DOWNED_GROUP");
			sendBroadcast(it2);

		}
	}
}
