/*
 * Hosts up to three stacked child-activity screens in one RelativeLayout: the subject-reading
 * screen at child 0, a SoftList screen at child 1 and a ViewSoft screen at child 2. Navigation is
 * driven by broadcasts with action "android.intent.action.DOWNLOAD_GROUP", whose int "index" extra
 * tells MyReceiver to push a screen, pop one, refresh the header, re-read the list view or rebuild
 * from scratch. The flag field records the current depth, and every transition also rewrites
 * DownloadManage's static title text, back-button text and viewFlag. The receiver is registered in
 * onCreate and unregistered either in onDestroy or by the exit dialog.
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
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.callalio.enet.modle.MyConstant;
import com.callalio.enet.modle.SoftInfo;
import com.callalio.enet.util.HandleFile;

import java.util.List;

public class DownloadGroup extends ActivityGroup {
	private RelativeLayout container = null;
	public View mSoftListView;
	private MyReceiver receiver;
	private View mSubjectReadView;
	private View mViewSoftView;
	/**
	 * Current depth: 0 means only the subject screen shows, 1 the soft list is on top, 2 the
	 * view-soft screen is on top; a back request (index 0) pops according to this value.
	 */
	private int flag=0;
	public static int pageNow;	//当前页
	public static int allCount;	//总页数
	public static List<SoftInfo> softInfoList;
	/**
	 * Saved list positions, reset to -1 when the soft list is popped; index 5 resets only the
	 * first of them.
	 */
	public static int softListClassNameListViewPositionOne=-1;
	public static int softListClassNameListViewPositionTwo=-1;
	public static int softListClassNameListViewPositionThree=-1;
	public static int softListClassNameListViewPositionFour=-1;
	public static String classID="";
	private SharedPreferences setting;
	private String mSubjectTitle;
	private String mSoftListTitle;
	private String mViewSoftTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_group);
		setting = getSharedPreferences("SETTINGInfos",Context.MODE_PRIVATE);
		
		// Other screens navigate this group by sending the broadcast action; registration must be
		// undone before the group is destroyed.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.DOWNLOAD_GROUP");
		registerReceiver(receiver, filter);
		
		System.out.println("--------------------------------------是否重启onCreate");
		container = (RelativeLayout) findViewById(R.id.ll_downloadGroup_containerBody);
		// Emptying the container makes the subject view land at child position 0, which the
		// receiver later addresses with getChildAt(0).
		container.removeAllViews();
		
		//主界面
		Intent intent= new Intent(this, SubjectReading.class);
		intent.putExtra("id", 0);
		intent.putExtra("startType", 2);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The id "subjectreading" is started again by the index 5 rebuild.
		Window subActivity = getLocalActivityManager().startActivity("subjectreading", intent);
		container.addView(subActivity.getDecorView(),0);
		mSubjectReadView = subActivity.getDecorView();
		
		mSubjectTitle = getResources().getString(R.string.down_title_10);
		mSoftListTitle = getResources().getString(R.string.down_title_11);
		mViewSoftTitle = getResources().getString(R.string.down_title_12);
		
		//改变标题
		DownloadManage.mTitle_tv.setText(mSubjectTitle);
	}
	
	@Override
	protected void onDestroy() {
		// The exit dialog may already have unregistered and nulled the receiver; unregistering
		// twice would throw IllegalArgumentException.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}
	
	private void exitDialog(){
		// The dialog is built on getParent(), so this group must be embedded in another activity
		// for it to show.
		new AlertDialog.Builder(this.getParent()).setIcon(R.drawable.icon)
		 		.setTitle("退出掌上e网通!")
		 		.setMessage("确认退出?")
		 		.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Each running download is marked with state 3 in its database record,
						// stopped through its flag and has its notice cancelled before all
						// notifications are cleared.
						for(int i=0;i<DownloadService.downingModelList.size();i++){
							DownloadService.downingModelList.get(i).changeStateInDB(3);
							DownloadService.downingModelList.get(i).setFlag(false);
							DownloadService.downingModelList.get(i).cancelNotice();
						}
						if(DownloadService.mNotificationManager != null){
							DownloadService.mNotificationManager.cancelAll();
						}
						
						//退出后不自动登录
						setting.edit().putBoolean("is_login", false).commit();
						// Nulling the field makes onDestroy skip a second unregister.
						unregisterReceiver(receiver);
						receiver = null;
						ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
						am.restartPackage(getPackageName());
						// Deletes the html and temp folders under ROOT_FILL_PATH/zxxk, then finish
						// and System.exit end the process.
						HandleFile.deleteFolderAndFile(MyConstant.FileConstant.ROOT_FILL_PATH + "/"
								+ "zxxk" + "/"
								+ "html");
				        HandleFile.deleteFolderAndFile(MyConstant.FileConstant.ROOT_FILL_PATH + "/"
								+ "zxxk" + "/"
								+ "temp");
				        finish();
						System.exit(0);
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).show();
	}
	
	/*
	 * 广播接收器
	 */
	private Window softListWindow;
	private class MyReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// A broadcast without extras throws here; a missing "index" reads as 0 and is handled
			// as a back request.
			int index = intent.getExtras().getInt("index");
			// Push: hides the subject view and inserts the soft list at position 1, passing the
			// sender's "channel".
			if(index == 1){
				Intent in= new Intent(DownloadGroup.this, SoftList.class);
				in.putExtra("id", 1);
				in.putExtra("channel",intent.getExtras().getString("channel"));
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Kept in a field so index 4 can fetch the list's decor view again.
				softListWindow=getLocalActivityManager().startActivity("subjectreadinglist", in);
				
				container.getChildAt(0).setVisibility(View.INVISIBLE);
				container.addView(softListWindow.getDecorView(),1); 
				mSoftListView = softListWindow.getDecorView();
				//改变标题
				DownloadManage.mTitle_tv.setText(mSoftListTitle);
				DownloadManage.mBack_btn.setText(context.getResources().getString(R.string.back));
				DownloadManage.viewFlag = 1;
				flag=1;
			}else if(index == 2){
				Intent in= new Intent(DownloadGroup.this, ViewSoft.class);
				in.putExtra("id",intent.getExtras().getString("id"));
				in.putExtra("type",intent.getExtras().getBoolean("type"));
				in.putExtra("form",intent.getExtras().getString("form"));
				in.putExtra("fromSoft", intent.getExtras().getBoolean("fromSoft"));
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Window subActivity = getLocalActivityManager().startActivity("viewsoft", in);
				container.getChildAt(1).setVisibility(View.INVISIBLE);
				container.addView(subActivity.getDecorView(),2); 
				mViewSoftView = subActivity.getDecorView();
				//改变标题
				DownloadManage.mTitle_tv.setText(mViewSoftTitle);
				DownloadManage.mBack_btn.setText(context.getResources().getString(R.string.back));
				DownloadManage.viewFlag = 1;
				flag=2;
			}else if(index == 0){
				if(flag==0){
					DownloadManage.mTitle_tv.setText(mSubjectTitle);
					DownloadManage.mBack_btn.setText(context.getResources().getString(R.string.spread));
					DownloadManage.viewFlag = 0;
				}else if(flag==1){
					container.getChildAt(0).setVisibility(View.VISIBLE);
					container.removeView(mSoftListView);
					flag=0;			
					DownloadManage.mTitle_tv.setText(mSubjectTitle);
					DownloadManage.mBack_btn.setText(context.getResources().getString(R.string.spread));
					DownloadManage.viewFlag = 0;
					
					softListClassNameListViewPositionOne=-1;
					softListClassNameListViewPositionTwo=-1;
					softListClassNameListViewPositionThree=-1;
					softListClassNameListViewPositionFour=-1;
				}else if(flag==2){
					container.getChildAt(1).setVisibility(View.VISIBLE);
					container.removeView(mViewSoftView);
					DownloadManage.mBack_btn.setText(context.getResources().getString(R.string.back));
					DownloadManage.viewFlag = 1;
					flag=1;
					DownloadManage.mTitle_tv.setText(mSoftListTitle);
				}
			}else if(index == 3){
				if(flag==0){
					DownloadManage.mBack_btn.setText(context.getResources().getString(R.string.spread));
					DownloadManage.viewFlag = 0;
					DownloadManage.mTitle_tv.setText(mSubjectTitle);
				}else if(flag==1){
					DownloadManage.mBack_btn.setText(context.getResources().getString(R.string.back));
					DownloadManage.viewFlag = 1;
					DownloadManage.mTitle_tv.setText(mSoftListTitle);
				}else if(flag==2){
					DownloadManage.viewFlag = 1;
					DownloadManage.mBack_btn.setText(context.getResources().getString(R.string.back));
					DownloadManage.mTitle_tv.setText(mViewSoftTitle);
				}
			}else if(index == 4){
				//重新取得软件列表界面
				mSoftListView = softListWindow.getDecorView();
			}else if(index == 5){	//清空全部并重新加载主界面
				// Full reset: the container is emptied, so the new subject view appended below
				// takes position 0 and the depth returns to 0.
				container.removeAllViews();
				Intent in= new Intent(DownloadGroup.this, SubjectReading.class);
				in.putExtra("id", 0);
				in.putExtra("startType", 2);
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Window subActivity = getLocalActivityManager().startActivity("subjectreading", in);
				container.addView(subActivity.getDecorView());
				mSubjectReadView = subActivity.getDecorView();
				
				mSubjectTitle = getResources().getString(R.string.down_title_10);
				mSoftListTitle = getResources().getString(R.string.down_title_11);
				mViewSoftTitle = getResources().getString(R.string.down_title_12);
				
				flag=0;
				DownloadManage.mBack_btn.setText(context.getResources().getString(R.string.spread));
				DownloadManage.viewFlag = 0;
				DownloadManage.mTitle_tv.setText(mSubjectTitle);
				softListClassNameListViewPositionOne=-1;
			}
		}
	}
}
