/*
 * Settings screen that loads its checkboxes, history limit and labels from the "SETTINGInfos"
 * preferences in onCreate, then writes each change straight back to that same file. Clicks on the
 * four checkboxes all go to SetupOnclickListener, which uses the view id to pick the preference to
 * change. The history limit is kept in step between a SeekBar and an EditText, and each of them
 * stores it as a string. Other buttons clear the user's history database and image folder, start a
 * version update when online, or log out and open Login.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.enet.db.HistoryDBManager;
import com.callalio.enet.modle.MyApplication;
import com.callalio.enet.modle.MyConstant;
import com.callalio.enet.util.UpdateVersion;

import java.io.File;

public class SetupChange extends Activity{
	private TextView setupTextview01;//启动更新
	private CheckBox setupcheckbox1;
	private TextView setHistoryMaxNumTV;//设置存储最大数量
	private EditText setHistoryMaxNumEText;//历史记录最大数目显示框
	private SeekBar setHistoryMaxNumSeekBar;//设置最大值
	private Button setupDeleteHistory;//清空记录按钮
	private SharedPreferences settings;//存储设置信息的配置文件
	private HistoryDBManager historyDBManager;//历史记录数据库
	private Button mUpdateVersion;//更新版本
	private Button mReLogin_btn;//重新登录
	private MyApplication myapp;
	private CheckBox mSetupWirelessCB;
	private CheckBox isSaveUserName_cb;
	private CheckBox isAutoLogin_cb;
	private int numHistoryArticle = 0;//当前历史记录中的文章个数
	private int numHistoryTopic = 0;//当前历史记录中的试题个数
	private String userID;//当前用户
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_change);
		// Every read and write in this class goes to this one preference file, so the keys used
		// here must match the ones other screens read.
		settings=getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);//获得配置文件
		userID = settings.getString("UserID", "");
		//获得设置框中的控件
		setupTextview01 = (TextView)findViewById(R.id.tv_setup_isUpdate);
		setupcheckbox1 = (CheckBox)findViewById(R.id.cb_setup_isUpdate);
		setHistoryMaxNumEText = (EditText) findViewById(R.id.ET_setup_historyNaxNum);
		setHistoryMaxNumTV =  (TextView) findViewById(R.id.tv_setup_historyMaxNum);
		setHistoryMaxNumSeekBar = (SeekBar) findViewById(R.id.seekBar_setup_historyMaxNum);
		historyDBManager = new HistoryDBManager(SetupChange.this);//初始化历史记录数据库
		// When no user is logged in, both counts stay at 0.
		if(settings.getBoolean("is_login", false)){//如果当前用户登录则查询当前用户对应的历史记录
			numHistoryArticle = historyDBManager.queryAllCount(1);//获得文章总数
			numHistoryTopic = historyDBManager.queryAllCount(2);//获得试题总数
		}
		setupDeleteHistory = (Button) findViewById(R.id.btn_setup_deleteHistory);
		mSetupWirelessCB = (CheckBox) findViewById(R.id.cb_setup_isWireLess);
		isSaveUserName_cb = (CheckBox) findViewById(R.id.cb_setup_isSaveUserName);
		isAutoLogin_cb = (CheckBox) findViewById(R.id.cb_setup_isAutoLogin);
		myapp = (MyApplication) getApplication();
		//如果配置文件中存的“是否启动更新”对应的值为true，则对应文字显示为开启中，并且多选框被打钩
		if(settings.getBoolean("is_launch_update", true)){
			setupTextview01.setText("启动应用时提示更新：开启中");
			setupcheckbox1.setChecked(true);
		}else{//否则显示为关闭，多选框变为未选中状态
			setupTextview01.setText("启动应用时提示更新：已关闭");
			setupcheckbox1.setChecked(false);
		}
		// The flag is stored inverted from the application's connection state: "is_off_line" true
		// gives setConnection(false).
		if(settings.getBoolean("is_off_line", false)){
			mSetupWirelessCB.setChecked(true);
			myapp.setConnection(false);
		}else{
			mSetupWirelessCB.setChecked(false);
			myapp.setConnection(true);
		}

		isSaveUserName_cb.setChecked(settings.getBoolean("is_save_user_name", false));
		isAutoLogin_cb.setChecked(settings.getBoolean("is_auto_login", false));
		//设置监听器
		mSetupWirelessCB.setOnClickListener(new SetupOnclickListener());
		setupcheckbox1.setOnClickListener(new SetupOnclickListener());
		isSaveUserName_cb.setOnClickListener(new SetupOnclickListener());
		isAutoLogin_cb.setOnClickListener(new SetupOnclickListener());
		//删除历史记录按钮，点击后弹出对话框
		setupDeleteHistory.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				if(!settings.getBoolean("is_login", false)){
					Toast.makeText(SetupChange.this, "当前没有登录！", Toast.LENGTH_LONG).show();
				}else{
					// The counts are fetched again at click time rather than taken from onCreate,
					// so a deletion made earlier in this session is seen.
					int c = historyDBManager.queryAllCount(1);
					int d = historyDBManager.queryAllCount(2);
					if(c == 0 && d == 0){
						Toast.makeText(SetupChange.this, "历史记录已经为空!", Toast.LENGTH_LONG).show();
					}else{
						// The dialog is built on the parent activity, not on this one.
						new AlertDialog.Builder(SetupChange.this.getParent())
						.setIcon(R.drawable.icon)
						.setTitle("删除所有浏览记录!").setMessage("确认删除?")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which){//删除所有历史浏览记录
								historyDBManager.deleteAllArticle();
								historyDBManager.deleteAllTopic();

								// The counts are checked again after the deletes to confirm them.
								// For example, with a=0 and b=3 the general error toast and the
								// question-error toast are both shown, and no images are removed.
								int a = historyDBManager.queryAllCount(1);
								int b = historyDBManager.queryAllCount(2);
								if(a == 0 && b == 0){
									Toast.makeText(SetupChange.this, "所有历史记录成功删除!", Toast.LENGTH_LONG).show();
									// The folder is per user because it is keyed by the userID
									// read in onCreate. Only its direct entries are deleted, and
									// File.listFiles returns null when the path is not a readable
									// directory.
									File file = new File(MyConstant.FileConstant.ROOT_FILL_PATH
											+ "/" + "zxxk" + "/" + userID+"historyImage"+ "/");
									File[] files = file.listFiles();
									if(files != null){						
										for (File f : files){
											Log.e("hisDeleteAll", f.toString());
											f.delete();
										}
									}
								}else{
									Toast.makeText(SetupChange.this, "删除出错!", Toast.LENGTH_LONG).show();
								}
								if(a != 0){
									Toast.makeText(SetupChange.this, "文章删除出错!", Toast.LENGTH_LONG).show();
								}
								if(b != 0){
									Toast.makeText(SetupChange.this, "试题删除出错!", Toast.LENGTH_LONG).show();
								}
							}
						}).setNeutralButton("否", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();
					}					
				}				
			}
		});

		setHistoryMaxNumSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Setting the text fires the TextWatcher below, which parses the number and stores
				// it as well.
				setHistoryMaxNumEText.setText(progress+""); 
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// 滑动SeekBar开始时的监听
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// 滑动SeekBar停止时的监听
				int progress = seekBar.getProgress(); //获得滑动数值
				// The limit is saved as a string and not as an int, and onCreate later parses it
				// back with Integer.parseInt.
				SharedPreferences setNumSetting = getSharedPreferences ("SETTINGInfos",MODE_PRIVATE);
				setNumSetting.edit().putString("HistoryMaxNum",progress+"").commit();
				Log.e("seekbar", progress+"");
			}
		});
		
		setHistoryMaxNumEText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {

				// setSelection moves the cursor to the end so typing keeps adding to the number.
				setHistoryMaxNumEText.setSelection(s.length()); //保持光标在最后
		        try {
		        	String str=s.toString();
		        	// Empty or non-numeric text makes parseInt throw; the catch swallows it and
		        	// nothing is stored. An entry of "150" parses but is outside 0..100, so only
		        	// the toast appears.
		        	int num = Integer.parseInt(str);
		        	if(num<=100&&num>=0){
		        		SharedPreferences setNumSetting = getSharedPreferences ("SETTINGInfos",MODE_PRIVATE);
						setNumSetting.edit().putString("HistoryMaxNum",num+"").commit();
		        		setHistoryMaxNumSeekBar.setProgress(num);
		        	}else{
		        		Toast.makeText(SetupChange.this, "请输入0~100之间的整数", 50).show();
		        	}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The listeners are already attached when this runs, so this first setText also goes
		// through afterTextChanged. With no saved key, "50" is shown and then committed as the
		// stored limit.
		if(settings.getString("HistoryMaxNum", null)!=null){
			setHistoryMaxNumEText.setText(settings.getString("HistoryMaxNum", null));
			setHistoryMaxNumSeekBar.setProgress(Integer.parseInt(settings.getString("HistoryMaxNum", null)));
		}else{
			setHistoryMaxNumEText.setText("50");
			setHistoryMaxNumSeekBar.setProgress(50);
		}
		mUpdateVersion = (Button) findViewById(R.id.btn_setup_update);

		mUpdateVersion.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				// The offline check reads the preference and not the application's connection
				// state.
				if(!settings.getBoolean("is_off_line", false)){
					String versionName = "";
					try {
						// If the package lookup throws, versionName keeps its initial value and
						// the update still starts.
						versionName = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					UpdateVersion uv = new UpdateVersion(SetupChange.this.getParent(), versionName);
					uv.update();
				}else{
					Toast.makeText(SetupChange.this, "离线浏览模式下不能更新!", Toast.LENGTH_SHORT).show();
				}
			}

		});

		/**
		 * 重新登录
		 */
		mReLogin_btn = (Button) findViewById(R.id.btn_setup_reLogin);

		mReLogin_btn.setOnClickListener(new Button.OnClickListener(){

			public void onClick(View v) {
				if(settings.getBoolean("is_login", false)){
					// Auto-login and the saved user name are switched off before Login opens, and
					// finish() then removes this screen.
					settings.edit().putBoolean("is_auto_login", false).commit();
					settings.edit().putBoolean("is_save_user_name", false).commit();
					Intent it = new Intent(SetupChange.this,Login.class);
					startActivity(it);
					finish();
				}else{
					Toast.makeText(SetupChange.this, "未登录，不需要注销", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	private class SetupOnclickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// This local copy hides the field of the same name but opens the same preference file.
			SharedPreferences settings=getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
			switch (v.getId()) {
			case R.id.cb_setup_isUpdate://多选框，启动更新
				// onClick runs after the checkbox has already toggled, so isChecked() gives the
				// new state the user chose.
				if(!setupcheckbox1.isChecked()){//未选中，启动更新关闭
					setupTextview01.setText("启动应用时提示更新：已关闭");
					setupcheckbox1.setChecked(false);
					settings.edit()
					.putBoolean("is_launch_update", false)
					.commit();
				}else{//选中，启动更新开启
					setupTextview01.setText("启动应用时提示更新：开启中");
					setupcheckbox1.setChecked(true);
					settings.edit()
					.putBoolean("is_launch_update", true)
					.commit();
				}
				break;
			case R.id.cb_setup_isWireLess:
				// Unchecked means online mode: the connection is restored at once and
				// DownloadService is started with conFlag 1.
				if(!mSetupWirelessCB.isChecked()){
					myapp.setConnection(true);
					mSetupWirelessCB.setChecked(false);
					settings.edit()
					.putBoolean("is_off_line", false)
					.commit();
					Intent it2 = new Intent(SetupChange.this,DownloadService.class);
					it2.putExtra("conFlag", 1);
					startService(it2);
				}else{
					// The offline flag is saved right away, but setConnection(false) runs only
					// when the dialog's confirm button is pressed. DownloadService is started with
					// conFlag 7 without waiting for the dialog.
					settings.edit()
					.putBoolean("is_off_line", true)
					.commit();
					new AlertDialog.Builder(SetupChange.this.getParent())
					.setTitle("敬告用户")
					.setMessage("当选择离线浏览之后所有与网络有关的操作都不能进行(如下载、更新等)")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							myapp.setConnection(false);  
							mSetupWirelessCB.setChecked(true);
						}
					})
					.create().show();
					Intent it2 = new Intent(SetupChange.this,DownloadService.class);
					it2.putExtra("conFlag", 7);
					startService(it2);
				}

				// Both branches then broadcast to four actions, each carrying its own index value:
				// 2, 3, 5 and 1.
				Intent intent = new Intent();
				intent.putExtra("index", 2);
				intent.setAction("android.intent.action.SEARCH_GROUP");  
				sendBroadcast(intent);  
				Intent it = new Intent();
				it.putExtra("index", 3);
				it.setAction("android.intent.action.SUBJECT_GROUP");  
				sendBroadcast(it);  
				Intent it1 = new Intent();
				it1.putExtra("index", 5);
				it1.setAction("android.intent.action.DOWNLOAD_GROUP");  
				sendBroadcast(it1);  
				Intent it2 = new Intent();
				it2.putExtra("index", 1);
				// Only the HOME broadcast carries the mode, read from the checkbox's state at the
				// time it is sent.
				it2.putExtra("isOffLine", mSetupWirelessCB.isChecked());
				it2.setAction("android.intent.action.HOME");  
				sendBroadcast(it2); 
				break;
			case R.id.cb_setup_isSaveUserName:
				settings.edit()
				.putBoolean("is_save_user_name", isSaveUserName_cb.isChecked())
				.commit();
				// Turning off "save user name" also turns off auto-login, so auto-login is never
				// stored on without a saved name.
				if(!isSaveUserName_cb.isChecked()){
					isAutoLogin_cb.setChecked(false);
					settings.edit()
					.putBoolean("is_auto_login", isAutoLogin_cb.isChecked())
					.commit();
				}
				break;
			case R.id.cb_setup_isAutoLogin:
				settings.edit()
				.putBoolean("is_auto_login", isAutoLogin_cb.isChecked())
				.commit();
				// The same rule applies the other way: turning on auto-login forces "save user
				// name" on as well.
				if(isAutoLogin_cb.isChecked()){
					isSaveUserName_cb.setChecked(true);
					settings.edit()
					.putBoolean("is_save_user_name", isSaveUserName_cb.isChecked())
					.commit();
				}
				break;
			default:
				break;
			}
		}

	}
}
