/*
 * Hosts the "More" tab as an activity group that embeds other activities' windows inside one
 * container and swaps them in place. A broadcast receiver switches the container between the start
 * page, the favorites, history and settings lists, and article, topic or software detail pages.
 * The integer viewFlag records which page is showing, and backEvent uses it to step back to the
 * parent page. The same class handles logout, a double-press exit that stops downloads and clears
 * cached folders, and trimming of history records when the settings page is left.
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

import com.callalio.enet.db.HistoryDBManager;
import com.callalio.enet.modle.MyConstant;
import com.callalio.enet.util.HandleFile;
import com.callalio.enet.util.ActivityHelper;

import java.util.Timer;
import java.util.TimerTask;

public class MoreGroup extends ActivityGroup {

	/**
	 * Holds the decor views of the embedded activities: a list page sits at child 0, and a detail
	 * page, when open, is added at child 1 over the hidden list.
	 */
	private RelativeLayout container = null;//在讲见页面添加一个容器
	private View mMoreView;//"更多（Tab）" 初次初始化页面，承载主体
	private View mCollectionView;//"收藏夹"页面 活动
	private View mHistoryView;//"浏览历史"页面 活动
	private View mViewArticleHistoryView;//"文章阅读历史记录"页面
	private View mViewTopicHistoryView;//"试题浏览历史记录"页面
	
	private View mViewArticleCollectionView;//"文章阅读收藏"页面
	private View mViewTopicCollectionView;//"试题阅读收藏"页面
	private View mViewSoftCollectionView;//"软件阅读收藏"页面
	private Button mBack_btn,mOperate_btn;
	private TextView mTitle_tv;
	private MyReceiver receiver;
	/**
	 * Values 0 start page, 1 favorites, 2 history, 3 settings; 4 and 5 article and topic detail
	 * opened from favorites, 6 software detail, 7 and 8 article and topic detail opened from
	 * history; it always equals the broadcast index that produced the page, except after index
	 * 200, which resets it to 0.
	 */
	private int viewFlag = 0;//0代表可见的是初始更多页面；1代表可见的是收藏；2代表可见的是历史；
	/**
	 * Static, so the pending-exit state is shared by every instance of this class and survives
	 * only until the timer in exitBy2Click resets it.
	 */
	private static  Boolean isExit = false; 
	private SharedPreferences setting;
	private boolean mIsLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_group);
		
		// The same preferences file holds the login flags read here and the HistoryMaxNum value
		// read by trimHistoryDB.
		setting = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
		mIsLogin = setting.getBoolean("is_login", false);
		
		// All page switching inside the group is driven through this receiver; senders must use
		// the MORE_GROUP action and put an int "index" extra.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.MORE_GROUP");
		//注冊廣播
		ActivityHelper.registerReceiverNotExported(this, receiver, filter);
		
		
		container = (RelativeLayout)findViewById(R.id.ll_moreGroup_containerBody);//得到讲见页面上的容器
		// Clears the container before the start page is embedded, so the start page becomes child
		// 0, which backEvent relies on.
		container.removeAllViews();
		Intent intent5 = new Intent(this, eNetActivity.class);
		intent5.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The id "subjectreading" is reused by the index 200 branch, so the same embedded activity
		// is restarted there when the page is rebuilt.
		final Window subActivity = getLocalActivityManager().startActivity("subjectreading", intent5);
		container.addView(subActivity.getDecorView(), 0);//把学习订阅页面添加到容易中
		mMoreView = subActivity.getDecorView();//初始承载页放入缓存中
		
		mBack_btn = (Button) findViewById(R.id.btn_moreGroup_back);
		mBack_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backEvent();
				
			}
		});
		mTitle_tv = (TextView) findViewById(R.id.tv_moreGroup_title);
		mTitle_tv.setText(getResources().getString(R.string.more_title_10));
		mOperate_btn = (Button) findViewById(R.id.btn_moreGroup_operate);
		// The label reflects the login state only as read at creation; it is refreshed later only
		// by the index 200 broadcast.
		if (mIsLogin) {
			mOperate_btn.setText("注销");
		} else {
			mOperate_btn.setText("登录");
		}
		mOperate_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mIsLogin) {
					//注销
					setting.edit().putBoolean("is_auto_login", false).commit();	
					setting.edit().putBoolean("is_save_user_name", false).commit();	
					//停止所有的下载
					int count = DownloadService.downingModelList.size();
					for(int i = 0; i < count; i++)
					{
						DownloadService.downingModelList.get(i).changeStateInDB(3);
						DownloadService.downingModelList.get(i).setFlag(false);	
						DownloadService.downingModelList.get(i).cancelNotice();
					}			
					if(DownloadService.mNotificationManager!=null)
					{
						DownloadService.mNotificationManager.cancelAll();
					}
					// The login flag is cleared only after downloads are stopped; the Login screen
					// is then started and this group is finished, so its onDestroy unregisters the
					// receiver.
					setting.edit().putBoolean("is_login", false).commit();
					startActivity(new Intent(MoreGroup.this,Login.class));
					finish();
				} else {
					//登录
					Intent it = new Intent(MoreGroup.this, Login.class);
					// The value 200 matches the index that the receiver treats as a request to
					// re-read the login state and rebuild the start page.
					it.putExtra("isFromOther", 200);
					startActivity(it);
				}
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		// exitBy2Click may already have unregistered and nulled the receiver; without this check a
		// second unregister would throw IllegalArgumentException.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}
	
	/**
	 *按键事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		System.out.println("4--------------------"+event.getKeyCode()+"---------------------"+event.getAction());
		// Only the back key's ACTION_DOWN is consumed, so one press triggers one exitEvent; the
		// matching ACTION_UP and all other keys go to the normal dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			System.out.println("--------moreGroup");
			exitEvent();
			return true;
		}else
		{
			return super.dispatchKeyEvent(event);
		}
	}
	
	/**
	 * 两次点击退出
	 */
	private void exitBy2Click() {
		Timer tExit = null;
		// The first back press only arms the flag and shows a hint; a second press while the flag
		// is still true takes the exit branch.
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			// After 2000 ms the flag is cleared, so a second press 3 seconds later starts a fresh
			// arm-and-hint cycle instead of exiting.
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
		} else {
			//停止所有的下载
			int count = DownloadService.downingModelList.size();
			for(int i = 0; i < count; i++)
			{
				DownloadService.downingModelList.get(i).changeStateInDB(3);
				DownloadService.downingModelList.get(i).setFlag(false);	
				DownloadService.downingModelList.get(i).cancelNotice();
			}			
			if(DownloadService.mNotificationManager!=null)
			{
				DownloadService.mNotificationManager.cancelAll();
			}
			
			//取消上次登陆状态
			setting.edit().putBoolean("is_login", false).commit();
			
			//关闭广播接受者
			unregisterReceiver(receiver);
			// Nulled so that onDestroy, triggered by finish below, skips a second unregister.
			receiver = null;
			
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
			
			//清空html和temp文件夹中的内容
			HandleFile.deleteFolderAndFile(MyConstant.FileConstant.ROOT_FILL_PATH + "/" + "zxxk"  + "/" + "html");
			HandleFile.deleteFolderAndFile(MyConstant.FileConstant.ROOT_FILL_PATH + "/" + "zxxk"  + "/" + "temp");
			finish();
			System.exit(0);
		}
	}
	
	/**
	 * 退出事件
	 */
	private void exitEvent(){
		// A back press with the left navigation open only collapses it; the exit logic runs only
		// when the content page is already in front.
		if(MainTabActivity.getInstance().isLeftVisible()){//如果左侧导航是展开状态的
			//让讲见页面折叠
			MainTabActivity.getInstance().scrollToContentView();
		}else{
			//如果讲见页面是折叠状态
			exitBy2Click();
		}
	}
	/**
	 * 点击回退事件
	 */
	private void backEvent(){
		// On the start page there is no parent page, so the back button toggles the left
		// navigation instead.
		if (viewFlag==0) {
			MainTabActivity.getInstance().changeLeftOrContentView();
		}else if (viewFlag==1) {
			//现在可见收藏页面
			container.removeAllViews();
			container.addView(mMoreView);
			mBack_btn.setText(getResources().getString(R.string.spread));
			viewFlag = 0;
			mTitle_tv.setText(getResources().getString(R.string.more_title_10));
		}else if (viewFlag==2) {
			//现在可见历史列表
			container.removeAllViews();
			container.addView(mMoreView);
			mBack_btn.setText(getResources().getString(R.string.spread));
			viewFlag = 0;
			mTitle_tv.setText(getResources().getString(R.string.more_title_10));
		}else if (viewFlag==3) {
			//现在可见设置页面
			container.removeAllViews();
			container.addView(mMoreView);
			// History records are trimmed only when the settings page is left, so a new
			// HistoryMaxNum takes effect at that point.
			trimHistoryDB();
			mBack_btn.setText(getResources().getString(R.string.spread));
			viewFlag = 0;
			mTitle_tv.setText(getResources().getString(R.string.more_title_10));
		}else if (viewFlag==4) {
			//文章阅读详情收藏页面
			//收藏夹可见
			container.getChildAt(0).setVisibility(View.VISIBLE);
			// The index 4 and 7 branch stores the same detail view in both article fields, so
			// either field removes the current article page.
			container.removeView(mViewArticleCollectionView);
			mBack_btn.setText(getResources().getString(R.string.back));
			viewFlag = 1;
			mTitle_tv.setText(getResources().getString(R.string.more_collect_title_10));
		}else if (viewFlag==5) {
			//试题阅读详情收藏页面
			//收藏夹可见
			container.getChildAt(0).setVisibility(View.VISIBLE);
			container.removeView(mViewTopicCollectionView);
			mBack_btn.setText(getResources().getString(R.string.back));
			viewFlag = 1;
			mTitle_tv.setText(getResources().getString(R.string.more_collect_title_10));
		}else if (viewFlag==6) {
			//从软件阅读详情返回软件收藏列表
			container.removeAllViews();
			Intent intent = new Intent(this, ViewFavorite.class);
			intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("tab", 2);//进入的是个人软件收藏
			Window subActivity = getLocalActivityManager().startActivity("subjectreadinglist", intent);
			container.addView(subActivity.getDecorView());
			mCollectionView = subActivity.getDecorView();
			
			mTitle_tv.setText(getResources().getString(R.string.more_collect_title_10));
			mBack_btn.setText(getResources().getString(R.string.back));
			viewFlag = 1;
		}else if (viewFlag == 7) {
			//文章浏览历史页面
			//返回历史列表页面
			container.getChildAt(0).setVisibility(View.VISIBLE);//显示历史列表
			container.removeView(mViewArticleHistoryView);//删除文章浏览页面
			mBack_btn.setText(getResources().getString(R.string.back));
			viewFlag = 2;
			mTitle_tv.setText(getResources().getString(R.string.more_histroy_title_10));
		}else if (viewFlag == 8) {
			//试题浏览历史页面
			//返回历史列表页面
			container.getChildAt(0).setVisibility(View.VISIBLE);//显示历史列表
			container.removeView(mViewTopicHistoryView);//删除试题浏览页面
			mBack_btn.setText(getResources().getString(R.string.back));
			viewFlag = 2;
			mTitle_tv.setText(getResources().getString(R.string.more_histroy_title_10));
		}
	}
	
	/**
	 * 判断是否进行了历史列表的更新
	 */
	private void trimHistoryDB(){
		SharedPreferences sp = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);		
		// The limit is stored as a string; for "50" with 62 article rows and 40 topic rows, 12
		// article rows are deleted and no topic rows.
		String seNumStr = sp.getString("HistoryMaxNum", null);
		int setNum = Integer.parseInt(seNumStr);
		//历史数据库中的记录行数
		HistoryDBManager historyDBManager = new HistoryDBManager(MoreGroup.this);
		// Type 1 counts article history and type 2 counts topic history, matching
		// deleteArticleLine and deleteTopicLine below.
		int numHistoryArticle = historyDBManager.queryAllCount(1);
		int numHistoryTopic = historyDBManager.queryAllCount(2);
		//删除文章和试题历史中，数据库中最边远的一批记录
		if(setNum < numHistoryArticle){//如果数据库中的记录多于设置的记录
			historyDBManager.deleteArticleLine(numHistoryArticle-setNum);//从【最早】的历史数据库中删除【差异】部分
		}
		if (setNum < numHistoryTopic) {
			historyDBManager.deleteTopicLine(numHistoryTopic-setNum);//从【最早】的历史数据库中删除【差异】部分
		}
	}
	
	//接收切换"更多"页面内容的广播
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without an "index" extra yields 0, which matches no branch and changes
			// nothing.
			int index = intent.getIntExtra("index", 0);
			
			// List pages replace every child, so any open detail page is discarded and the list
			// becomes child 0.
			if (index == 1) {//我的收藏
				container.removeAllViews();
				Intent intent2 = new Intent(MoreGroup.this, ViewFavorite.class);
				intent2.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Window subActivity = getLocalActivityManager().startActivity("subjectreadinglist", intent2);
				container.addView(subActivity.getDecorView(), 0);
				mCollectionView = subActivity.getDecorView();
				
				mTitle_tv.setText(getResources().getString(R.string.more_collect_title_10));
				mBack_btn.setText(getResources().getString(R.string.back));
				viewFlag = 1;
			}else if (index == 2) {//浏览历史
				container.removeAllViews();
				Intent intent3 = new Intent(MoreGroup.this, HistoryList.class);
				intent3.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Window suba = getLocalActivityManager().startActivity("his", intent3);
				container.addView(suba.getDecorView(), 0);
				mHistoryView = suba.getDecorView();
				
				mTitle_tv.setText(getResources().getString(R.string.more_histroy_title_10));
				mBack_btn.setText(getResources().getString(R.string.back));
				viewFlag = 2;
			}else if (index == 3) {//设置
				container.removeAllViews();
				Intent intent4 = new Intent(MoreGroup.this, SetupChange.class);
				intent4.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Window subs = getLocalActivityManager().startActivity("set", intent4);
				container.addView(subs.getDecorView(), 0);
				
				mTitle_tv.setText(getResources().getString(R.string.more_set_title_10));
				mBack_btn.setText(getResources().getString(R.string.back));
				viewFlag = 3;
			}else if (index==4||index==7) {//参考文章------文章浏览历史
				// Detail branches need a list page already at child 0, because it is hidden and
				// the detail is inserted at index 1.
				Intent com = new Intent(MoreGroup.this, ViewArticle.class);
				com.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
				com.putExtra("sid", intent.getExtras().getString("id"));
				com.putExtra("classid", intent.getExtras().getString("classid"));
				com.putExtra("channelID", intent.getExtras().getString("channelID"));
				com.putExtra("fromSubject", intent.getExtras().getBoolean("fromSubject"));
				
				Window subs = getLocalActivityManager().startActivity("set", com);
				container.getChildAt(0).setVisibility(View.INVISIBLE);
				container.addView(subs.getDecorView(), 1);
				mViewArticleHistoryView = subs.getDecorView();
				mViewArticleCollectionView = subs.getDecorView();
				mBack_btn.setText(getResources().getString(R.string.back));
				// Storing the raw index lets backEvent tell a favorites detail (4) from a history
				// detail (7) and return to the right list and title.
				viewFlag = index;
				if (index==4) {
					mTitle_tv.setText(getResources().getString(R.string.more_collect_title_11));
				}else {
					mTitle_tv.setText(getResources().getString(R.string.more_histroy_title_11));
				}
			}else if (index==5||index==8) {//详细试题传递的id值
				Intent com = new Intent(MoreGroup.this, ViewTopic.class);
				com.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
				com.putExtra("sid", intent.getExtras().getString("id"));
				com.putExtra("bankid", intent.getExtras().getString("bankid"));
				com.putExtra("fromTopic", intent.getExtras().getBoolean("fromTopic"));

				Window subs = getLocalActivityManager().startActivity("set", com);
				container.getChildAt(0).setVisibility(View.INVISIBLE);
				container.addView(subs.getDecorView(), 1);
				// Both branches store the view in both topic fields, so backEvent can remove it
				// from either the favorites case (5) or the history case (8).
				if(index==5){
					mViewTopicHistoryView = subs.getDecorView();
					mViewTopicCollectionView = subs.getDecorView();

				}else {
					mViewTopicHistoryView = subs.getDecorView();
					mViewTopicCollectionView = subs.getDecorView();
				}
				mBack_btn.setText(getResources().getString(R.string.back));
				viewFlag = index;
				if (index==5) {
					mTitle_tv.setText(getResources().getString(R.string.more_collect_title_12));
				}else {
					mTitle_tv.setText(getResources().getString(R.string.more_histroy_title_12));
				}
			}else if (index==6) {//个人资料----软件收藏
				Intent com = new Intent(MoreGroup.this, ViewSoft.class);
				com.putExtra("id", intent.getExtras().getString("id"));
				com.putExtra("fromSoft", intent.getExtras().getBoolean("fromSoft"));
				com.putExtra("form", intent.getExtras().getString("form"));
				
				com.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Window subs = getLocalActivityManager().startActivity("set", com);
				container.getChildAt(0).setVisibility(View.INVISIBLE);
				container.addView(subs.getDecorView(), 1);
				mViewSoftCollectionView = subs.getDecorView();
				mBack_btn.setText(getResources().getString(R.string.back));
				// Set to 6 so that back restarts the favorites list on its software tab.
				viewFlag = 6;
				mTitle_tv.setText(getResources().getString(R.string.more_collect_title_13));
			}else if (index==200) {
				// Re-reads the flag after a login or logout elsewhere, so the button label and the
				// rebuilt start page match the stored state.
				mIsLogin = setting.getBoolean("is_login", false);
				if (mIsLogin) {
					mOperate_btn.setText("注销");
				} else {
					mOperate_btn.setText("登录");
				}
				//注销 或 登录之后，刷新webview
				container.removeAllViews();
				Intent intent5 = new Intent(MoreGroup.this, eNetActivity.class);
				intent5.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
				final Window subActivity = getLocalActivityManager().startActivity("subjectreading", intent5);
				container.addView(subActivity.getDecorView());//把学习订阅页面添加到容易中
				mMoreView = subActivity.getDecorView();//初始承载页放入缓存中
				
				mBack_btn.setText(getResources().getString(R.string.spread));
				viewFlag = 0;
				mTitle_tv.setText(getResources().getString(R.string.more_title_10));
			}
		}
	}

}
