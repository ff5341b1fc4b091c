/*
 * Shows the logged-in user's contacts as an expandable list with two groups, friends and teams,
 * taken from the MainService obtained from MainTabActivity. On start or restart, when the
 * SETTINGInfos login flag is set and the service exists, a background thread checks the service's
 * Logined flag every 100 ms. Once it is set, the thread waits another 500 ms and posts INIT_PAGE
 * to the UI handler, which rebuilds the groups. The service can also trigger a rebuild through
 * Dointent, and a contactor_select broadcast either makes this activity the service's handler (Add
 * 0) or rebuilds the list (Add 3). Tapping a child opens ChatActivity for that user or team.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.callalio.im.base.Config;
import com.callalio.im.base.EnumType;
import com.callalio.im.common.CommonFunction;
import com.callalio.im.common.Pair;
import com.callalio.im.model.RealICQTeam;
import com.callalio.im.model.RealICQUser;
import com.callalio.im.model.RealICQUserBase;
import com.callalio.im.net.FastStreamTransmitter;
import com.callalio.im.view.ContactorExpandAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人页面当登录后显示联系人，未登录显示本内容
 * 
 */
public class ContactorActivity extends Activity implements MainService.IhandlerOperate,ExpandableListView.OnChildClickListener
{

	private final String Tag="MainActivity";
	/**
	 * INIT_PAGE is the handler message that rebuilds the list; LOAD_PROGRESS is the arg1 value
	 * Dointent checks for.
	 */
	private static final int INIT_PAGE = 0x0;
	private static final int LOAD_PROGRESS = 2;

	private ContactorExpandAdapter m_ContactorAdapter=null;
	/**
	 * The adapter is built with this list, and later refreshes only call notifyDataSetChanged. The
	 * list is therefore cleared and refilled in place, never replaced.
	 */
	private List<Pair<String, List<RealICQUserBase>>> mRealICQItem = new ArrayList<Pair<String, List<RealICQUserBase>>>();
	private ExpandableListView m_ListView = null;
	private boolean mIsLogin = false;
    private MainService mainService;
    private SharedPreferences settings;
    private Thread mStartWaitThread;
    private Thread mRestartWaitThread;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.chat_contactor);
		
		Config.CurrentActivity.push(EnumType.RealICQCurrentActivity.ContactorActivity);
		findViews();
		registerBroadcastReceiver();
	}
	@Override
	protected void onStart() 
	{
		super.onStart();
		
		mainService = MainTabActivity.getMainService();
		settings = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
		mIsLogin = settings.getBoolean("is_login", false);
		
		if(mIsLogin && mainService != null)
		{
			mStartWaitThread = new Thread()
			{
				public void run() 
				{
					super.run();
					// Waits for the service to report login. An interrupt from onStop ends the
					// thread through the catch, before any message is sent.
					while(mainService.Logined == false)
					{
						try {
							Thread.sleep(100);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
							return;
						}
					}					
					try 
					{
						Thread.sleep(500);
					} catch (InterruptedException e) 
					{
						e.printStackTrace();
						return;
					}
					// Sending through uiHandler moves the rebuild onto the main thread, where the
					// adapter and list view are touched.
					uiHandler.sendMessage(uiHandler.obtainMessage(INIT_PAGE));
				}
				
			};
			mStartWaitThread.start();
		}

	}
	@Override
	protected void onRestart() 
	{
		super.onRestart();
		
		// Android calls onStart after onRestart, so on a restart both this thread and the onStart
		// thread post INIT_PAGE. Each rebuild clears the list first, so running it twice gives the
		// same result.
		mainService = MainTabActivity.getMainService();
		settings = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
		mIsLogin = settings.getBoolean("is_login", false);

		if (mIsLogin && mainService != null)
		{
			mRestartWaitThread = new Thread() 
			{

				public void run() 
				{
					super.run();
					while (mainService.Logined == false) 
					{
						try 
						{
							Thread.sleep(100);
						} catch (InterruptedException e) 
						{
							e.printStackTrace();
							return;
						}
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}

					uiHandler.sendMessage(uiHandler.obtainMessage(INIT_PAGE));
				}

			};
			mRestartWaitThread.start();
		}
	}
	
	Handler uiHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case INIT_PAGE:
					// Clearing first means every rebuild produces exactly the two groups, however
					// many times it runs.
					mRealICQItem.clear();
					//添加的是列表组名
					List<RealICQUserBase> listRealICQUser = new ArrayList<RealICQUserBase>();
					for (RealICQUser tempfriend : mainService.GetfriendList())
					{
						// Comparing login names leaves the user's own account out of the friends
						// group.
						if (!tempfriend.FLoginName.equals(mainService.FLoginName)) 
						{
							listRealICQUser.add(tempfriend);
						}							
					}
					// Friends becomes group 0 and teams group 1, in the order they are added.
					Pair<String, List<RealICQUserBase>> pairListRealICQUser = new Pair<String, List<RealICQUserBase>>(CommonFunction.$String(ContactorActivity.this,R.string.myfriend), listRealICQUser);
					mRealICQItem.add(pairListRealICQUser);
					
					List<RealICQUserBase> listRealICQTeam = new ArrayList<RealICQUserBase>();
					for (RealICQTeam tempfriend : mainService.teamList)
					{
						listRealICQTeam.add(tempfriend);
					}
					Pair<String, List<RealICQUserBase>> pairListRealICQTeam = new Pair<String, List<RealICQUserBase>>(CommonFunction.$String(ContactorActivity.this,R.string.myTeam), listRealICQTeam);
					mRealICQItem.add(pairListRealICQTeam);
					
					// The adapter is created on the first rebuild only; later rebuilds reuse it
					// and notify it of the change.
					if (m_ContactorAdapter == null) 
					{
						m_ContactorAdapter = new ContactorExpandAdapter(
								ContactorActivity.this, mainService.FLoginName,
								mRealICQItem);

						
						m_ListView.setAdapter(m_ContactorAdapter);
						Log.e(Tag, "m_ContactorAdapter==null");
					} 
					else 
					{
						m_ContactorAdapter.notifyDataSetChanged();
					}

						
						
					break;
			}
		}
	};
	
	/**
     * 初始化控件
     */
	private void findViews()
	{
		m_ListView = (ExpandableListView) findViewById(R.id.contactor_list);
		m_ListView.setGroupIndicator(null);
		m_ListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		m_ListView.setOnChildClickListener(this);
	}
	
	public void registerBroadcastReceiver() 
	{
	    IntentFilter myIntentFilter = new IntentFilter();
	    // ChatMainActivity sends this action when its contacts or settings tab is selected.
	    myIntentFilter.addAction("com.callalio.im.contactor_select");
	    
	    //注册广播 
	    registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() 
	{ 
		@Override 
		public void onReceive(Context arg0, Intent arg2) 
		{ 
			String action = arg2.getAction();  
			if(action.equals("com.callalio.im.contactor_select")) 
			{ 
				// A missing "Add" extra counts as 0, which is what the tab-switch broadcasts send.
				// Value 3 requests a rebuild; other values are ignored.
				int Add = arg2.getIntExtra("Add", 0);
				if (Add == 0)
				{
					if (mIsLogin) 
					{
						if (mainService != null)
						{
							// Points the service's handler at this activity, so later service
							// messages reach Dointent.
							mainService.IhandlerOper = ContactorActivity.this;
							Config.CurrentActivity.push(EnumType.RealICQCurrentActivity.ContactorActivity);
						}
					}
				}
				else if (Add == 3) 
				{
					// Same rebuild as INIT_PAGE, run directly here because a receiver registered
					// without a handler runs on the main thread.
					mRealICQItem.clear();
					//添加的是列表组名
					List<RealICQUserBase> listRealICQUser = new ArrayList<RealICQUserBase>();
					for (RealICQUser tempfriend : mainService.GetfriendList())
					{
						if (!tempfriend.FLoginName.equals(mainService.FLoginName)) 
						{
							listRealICQUser.add(tempfriend);
						}							
					}
					Pair<String, List<RealICQUserBase>> pairListRealICQUser = new Pair<String, List<RealICQUserBase>>(CommonFunction.$String(ContactorActivity.this,R.string.myfriend), listRealICQUser);
					mRealICQItem.add(pairListRealICQUser);
					
					List<RealICQUserBase> listRealICQTeam = new ArrayList<RealICQUserBase>();
					for (RealICQTeam tempfriend : mainService.teamList)
					{
						listRealICQTeam.add(tempfriend);
					}
					Pair<String, List<RealICQUserBase>> pairListRealICQTeam = new Pair<String, List<RealICQUserBase>>(CommonFunction.$String(ContactorActivity.this,R.string.myTeam), listRealICQTeam);
					mRealICQItem.add(pairListRealICQTeam);
					
					if (m_ContactorAdapter == null) 
					{
						m_ContactorAdapter = new ContactorExpandAdapter(
								ContactorActivity.this, mainService.FLoginName,
								mRealICQItem);

						
						m_ListView.setAdapter(m_ContactorAdapter);
						Log.e(Tag, "m_ContactorAdapter==null");
					} 
					else 
					{
						m_ContactorAdapter.notifyDataSetChanged();
					}
		
				}
			} 
		} 
	}; 
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		// Interrupting makes a waiting thread leave its sleep through the catch and return, so no
		// INIT_PAGE is posted after the activity stops.
		if (mStartWaitThread != null)
			mStartWaitThread.interrupt();
		if (mRestartWaitThread != null)
			mRestartWaitThread.interrupt();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();

		FastStreamTransmitter.Transmitters.clear();
		// Pairs with the registration made in onCreate.
		unregisterReceiver(mBroadcastReceiver);
	}
	
	@Override
	public void Dointent(Message msgcontent) 
	{
		// Only a message with arg1 LOAD_PROGRESS and what 8 triggers a rebuild. Posting through
		// uiHandler keeps that rebuild on the main thread whichever thread calls this.
		switch (msgcontent.arg1) 
		{
			case LOAD_PROGRESS:
			{
				switch (msgcontent.what) 
				{
					case 8:
					{
						uiHandler.sendMessage(uiHandler.obtainMessage(INIT_PAGE));
						break;
					}
				}
			}
		}
	}
	
	/*
	 * 联系人点击
	 * 
	 */
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		
		// A child that is neither RealICQUser nor RealICQTeam falls through with no action.
		RealICQUserBase itemObject = m_ContactorAdapter.getChild(groupPosition, childPosition);
		if (itemObject instanceof RealICQUser) 
		{
			RealICQUser clientUser = (RealICQUser)itemObject;
			String FLoginName = clientUser.FLoginName;
			// A user with no login name, or a team with ID 0, is not opened and the click is
			// ignored.
			if(FLoginName == null)
				return false;
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// ChatActivity gets the chat kind under "Type" and the identifier under "Client": a
			// login-name string for users, an int team ID for teams.
			bundle.putSerializable("Type", ChatActivity.RealICQUserType.RealICQ_User);
			bundle.putSerializable("Client", FLoginName);
			intent.putExtras(bundle);
			intent.setClass(ContactorActivity.this,	ChatActivity.class);
			startActivity(intent);
		}
		else if (itemObject instanceof RealICQTeam) 
		{
			RealICQTeam clientTeam = (RealICQTeam)itemObject;
			int TeamID = clientTeam.TeamID;
			if(TeamID == 0)
				return false;
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("Type", ChatActivity.RealICQUserType.RealICQ_Team);
			bundle.putSerializable("Client", TeamID);
			intent.putExtras(bundle);
			intent.setClass(ContactorActivity.this,	ChatActivity.class);
			startActivity(intent);
		}
		// Returns false in every case, so the click is never reported as consumed.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.e(Tag, "onTouchEvent");
		return super.onTouchEvent(event);
	}
	
	
	
}
