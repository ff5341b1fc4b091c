/*
 * Hosts the chat section as a three-tab TabActivity (messages, contacts, settings) switched by a
 * RadioGroup instead of the TabHost's own indicators. Selecting a radio button switches the tab,
 * sends a broadcast and changes the header title. The operate button and the tour tip follow the
 * login state that onStart reads from the SETTINGInfos preferences. Logged in, the button logs out
 * by stopping MainService and clearing flags; otherwise it opens Login. The back key first closes
 * MainTabActivity's left view if it is open, then applies a press-twice-to-exit rule.
 */
package com.callalio.enet2;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.enet.util.XyLog;

import java.util.Timer;
import java.util.TimerTask;

public class ChatMainActivity extends TabActivity {

	private TabHost mTabHost;
	
	private SharedPreferences settings;

	private boolean mIsLogin = false;//true，已登录。 false，未登录
	
	/**
	 * Static flag shared across instances. It is true for 2 seconds after the first back press,
	 * and a second press in that window exits.
	 */
	private static Boolean isExit = false;
	
	private RadioButton radio0;

	/**
	 * Static starting tab index (0 messages, 1 contacts, 2 settings) read in onCreate, so other
	 * code can set it before this activity is created.
	 */
	public static int tabF = 0;
	
	/**
	 * Static so other classes can change the header title; it points at the view of the most
	 * recently created instance.
	 */
	public static TextView mTitle_tv;

	//未登录提示
	private RelativeLayout m_tourTipLayout;
	//切换界面的容器
	private RadioGroup mRadioGroupTab;
	
	private int backFlag = 0;
	private FrameLayout contentView;
	public ChatMainActivity()
	{
		
	}
	private Button mBack_btn;//返回
	private Button mOperate_btn;//登录、注销
	/**
	 * 初始化各个控件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("MainThreadID-->", Thread.currentThread().getId()+"");
		setContentView(R.layout.chat_main);

		mRadioGroupTab = (RadioGroup) findViewById(R.id.rg_downloadManage_tab);

		//TourTipLayout--for unlogin tip
		m_tourTipLayout = (RelativeLayout)findViewById(R.id.tourTipLayout);
		mTitle_tv = (TextView) findViewById(R.id.tv_downloadManage_title);
		
		mTabHost = this.getTabHost();
		TabHost.TabSpec spec;
		Intent intent;
		intent = new Intent().setClass(this, MessageActivity.class);
		// getSafeString returns an empty string for a missing resource, so a missing label gives a
		// blank indicator rather than an exception.
		spec = mTabHost.newTabSpec("tab1").setIndicator(getSafeString(R.string.main_msg), null)
				.setContent(intent);
		mTabHost.addTab(spec);

		intent = new Intent().setClass(this, ContactorActivity.class);
		spec = mTabHost.newTabSpec("tab2").setIndicator(
				getSafeString(R.string.main_contactor), null).setContent(intent);
		mTabHost.addTab(spec);

		intent = new Intent().setClass(this, SettingNewActivity.class);
		spec = mTabHost.newTabSpec("tab3").setIndicator(
				getSafeString(R.string.main_setting)).setContent(intent);
		mTabHost.addTab(spec);

		// The radio group is synced to tabF further down; for tabF 0 no button is checked there.
		mTabHost.setCurrentTab(tabF);
		radio0 = (RadioButton) findViewById(R.id.rb_chatMsg);	
		mRadioGroupTab
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_chatMsg:
							mTabHost.setCurrentTab(0);
							//通知MessageActivity
							Intent mIntent=new Intent("com.callalio.im.message_select");
				            sendBroadcast(mIntent);
				            mTitle_tv.setText(getResources().getString(R.string.chat_title_10));
							break;
						case R.id.rb_chatContactor:
							mTabHost.setCurrentTab(1);
							//通知ContactorActivity
							Intent mIntent1=new Intent("com.callalio.im.contactor_select");
				            sendBroadcast(mIntent1);
							mTitle_tv.setText(getResources().getString(R.string.chat_title_20));
							break;
						case R.id.rb_chatPersonal:
							mTabHost.setCurrentTab(2);
							// The settings tab sends the same contactor_select action as the
							// contacts tab. ContactorActivity treats an intent with no "Add" extra
							// as Add 0.
							Intent mIntent2=new Intent("com.callalio.im.contactor_select");
				            sendBroadcast(mIntent2);
							mTitle_tv.setText(getResources().getString(R.string.chat_title_30));
							break;
						default:
							break;
						}
					}
				});

		
		//头
		mBack_btn = (Button) findViewById(R.id.btn_downloadManage_back);
		mBack_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backEvent();
			}
		});


		// The title starts as the message tab's title. Checking another button below fires the
		// change listener, which replaces the title.
		mTitle_tv.setText(getResources().getString(R.string.chat_title_10));
		if (tabF == 1)
		{
			mRadioGroupTab.check(R.id.rb_chatContactor);
		}
		else if (tabF == 2)
		{
			mRadioGroupTab.check(R.id.rb_chatPersonal);
		}
		mOperate_btn = (Button) findViewById(R.id.btn_downloadManage_operate);

		mOperate_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onStart sets mIsLogin and settings after onCreate, so both are ready before any
				// click can arrive.
				if (mIsLogin) 
				{
					stopService(new Intent(ChatMainActivity.this, MainService.class));
					// Clears the auto-login, saved-user-name and login flags, each committed
					// separately, then opens Login. Finishing removes this screen from the back
					// stack.
					settings.edit().putBoolean("is_auto_login", false).commit();
					settings.edit().putBoolean("is_save_user_name", false).commit();
					settings.edit().putBoolean("is_login", false).commit();
					startActivity(new Intent(ChatMainActivity.this, Login.class));
					finish();
				} 
				else 
				{
					Intent it = new Intent(ChatMainActivity.this, Login.class);
					// Login receives isFromOther 200. This activity is not finished, so the user
					// comes back here afterwards.
					it.putExtra("isFromOther", 200);
					startActivity(it);
				}
			}
		});
		//游客未登录提示
		m_tourTipLayout.setOnClickListener(new View.OnClickListener(){//未登录点击事件
			@Override
			public void onClick(View arg0) {
				
				Intent it = new Intent(ChatMainActivity.this, Login.class);
				it.putExtra("isFromOther", 200);
				startActivity(it);
			}
		});
		
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
	
		// Read on every start, so returning from Login after logging in updates the button text
		// and the tour tip.
		settings = this.getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
		mIsLogin = settings.getBoolean("is_login", false);
		if (mIsLogin) 
		{			
			mOperate_btn.setText(getSafeString(R.string.cancel));
		} 
		else 
		{
		    mOperate_btn.setText(getSafeString(R.string.login_title));
		}

		//游客未登录提示
		if(mIsLogin)
		{
			m_tourTipLayout.setVisibility(View.GONE);
		}
		else //未登陆
		{
			m_tourTipLayout.setVisibility(View.VISIBLE);
		}
	}
	
	
	@Override  
	protected void onDestroy() {

		super.onDestroy();
	}
	
	/*
	 * 按键处理
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		
		System.out.println("4--------------------"+ event.getKeyCode() +"---------------------"+event.getAction()); ;
		
		// Only the down event of the back key is consumed. Every other key, and the release of
		// back, goes to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
				System.out.println("--------downloadmanage");
				exitEvent();
				
			result = true;

		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
	
	/**
	 * The first press shows a toast and arms isExit, and a Timer resets it after 2000 ms. A second
	 * press within that window stops MainService when logged in, finishes, and ends the process
	 * with System.exit(0). Example: presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms
	 * only re-arm the flag.
	 */
	private void exitBy2Click() {  
		
        if (!isExit) {  
        	
            isExit = true;  
            
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show(); 
   
            
            Timer tExit = new Timer();  
            tExit.schedule(new TimerTask() {  
                @Override  
                public void run() {  
                	
                    isExit = false; 
                }  
            }, 2000);

        } else 
        {  
        	
        	if (mIsLogin)
			{
				stopService(new Intent(ChatMainActivity.this, MainService.class));
			}
        	
        	finish();

        	System.exit(0);//最后应该在此退出程序
        	
        }  
	}
	private void exitEvent()
	{
		// While the left view is visible, back scrolls to the content view instead of counting
		// toward exit.
		if(MainTabActivity.getInstance().isLeftVisible())
		{
			MainTabActivity.getInstance().scrollToContentView();
		}
		else
		{
			exitBy2Click();
		}
	}
	
	private void backEvent()
	{
		MainTabActivity.getInstance().changeLeftOrContentView();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		XyLog.e("ChatMainActivity", "onTouchEvent");
		// Forwards touches to the activity of the currently shown tab.
		return getCurrentActivity().onTouchEvent(event);
	}
	/**
	 * 按id获取字符串，找不到时返回空串
	 * @param id
	 * @return
	 */
	private String getSafeString(int id)
	{
		// Returned unchanged when the resource id is not found.
		String strRet = "";
		try
		{
			strRet = this.getApplication().getResources().getString(id);
		}
		catch(Resources.NotFoundException nfe)
		{
			
		}
		return strRet;
	}
}
