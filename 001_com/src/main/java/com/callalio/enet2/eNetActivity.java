/*
 * Shows the user's name, points and money from the "SETTINGInfos" preferences. It turns three
 * buttons into broadcasts of action android.intent.action.MORE_GROUP, each carrying an int "index"
 * extra, and leaves the navigation to whatever receiver listens for that action. onCreate reads
 * the login flag before it fills the labels and sets the click handlers, because both branch on
 * loginType. A guest sees placeholder zeros and gets a toast instead of a broadcast from the two
 * login-only buttons.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.enet.modle.MyApplication;

public class eNetActivity extends Activity {

	private Button collection_ib, setting_ib, history_ib; 
	TextView mUserName_tv,mUserPoint_tv,mUserMoney_tv, mUserName_tv1;
	private MyApplication myapp;
	private SharedPreferences settings;
	/**
	 * 1 when the "is_login" preference was true in onCreate, else 0. Nothing shown updates it
	 * later, so the click handlers act on the login state from when the activity was created.
	 */
	int loginType;
	private String userID;
	private MyReceiver receiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		settings = getSharedPreferences("SETTINGInfos", MODE_PRIVATE);
		userID = settings.getString("UserID", "0");

		if (settings.getBoolean("is_login", false)) {
			// 已登录
			loginType = 1;
		} else {
			loginType = 0;
		}
		
		mUserName_tv=(TextView)findViewById(R.id.lbl_pageMore_Username);
		mUserName_tv1=(TextView)findViewById(R.id.lbl_pageMore_Username1);
		mUserPoint_tv=(TextView)findViewById(R.id.lbl_pageMore_Point);
		mUserMoney_tv=(TextView)findViewById(R.id.lbl_pageMore_Money);
		// When logged in, the stored strings are shown as they are, with "0" for a missing key.
		// For a guest, the first name label is hidden and the second one shows the guest text.
		if(loginType==1){
			mUserName_tv.setText(settings.getString("Username", "游客"));
			mUserPoint_tv.setText(settings.getString("user_point", "0")+"");
			mUserMoney_tv.setText(settings.getString("user_money", "0")+"");
		}else{
			mUserName_tv.setVisibility(View.INVISIBLE);
			mUserName_tv1.setText("游客");
			mUserPoint_tv.setText(" 0 ");
			mUserMoney_tv.setText(" 0 ");
		}
		collection_ib = (Button) findViewById(R.id.ib_eNet_collect);
		collection_ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Index 1 is sent only when logged in. The setting button below sends 3 with no
				// login check, and the history button sends 2.
				if (loginType == 1) {
					Intent intent1 = new Intent();
					intent1.setAction("android.intent.action.MORE_GROUP");
					intent1.putExtra("index", 1);
					sendBroadcast(intent1);
				} else if(loginType==0){
					Toast.makeText(eNetActivity.this, "请先登录", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		
		setting_ib = (Button) findViewById(R.id.ib_eNet_setting);
		setting_ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent();
				intent1.setAction("android.intent.action.MORE_GROUP");
				intent1.putExtra("index", 3);
				sendBroadcast(intent1);
			}
		});
	
	
		history_ib = (Button) findViewById(R.id.ib_eNet_history);
		history_ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loginType == 1) {
					Intent intent1 = new Intent();
					intent1.setAction("android.intent.action.MORE_GROUP");
					intent1.putExtra("index", 2);
					sendBroadcast(intent1);
				} else{
					Toast.makeText(eNetActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			System.out.println("receiver-->" + bundle.getInt("enet"));
			unregisterReceiver(receiver);
			finish();
			// Ends the whole process, not just this activity.
			System.exit(0);
		}
	}
}
