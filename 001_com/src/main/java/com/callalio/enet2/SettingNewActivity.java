/*
 * Lets a logged-in user switch chat presence between online and hidden, and opens the add-friend
 * screen. Presence is shown by swapping checked and normal backgrounds on two image views. The
 * login flag is "is_login" in the "SETTINGInfos" preferences; it is read in onCreate and again in
 * onRestart, so a login made on another screen takes effect on return. While that flag is false,
 * every click is refused with a toast.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.im.base.EnumType;

import java.io.UnsupportedEncodingException;

public class SettingNewActivity extends Activity implements View.OnClickListener {
	
	private ImageView m_check_Online;
	private ImageView m_check_Hide;
	private TextView m_addFriendTextView;
	/**
	 * Cached copy of is_login, refreshed only in onCreate and onRestart. A change made while this
	 * screen stays in front is not seen until it restarts.
	 */
	private boolean mIsLogin = false;

	private MainService mainService;
	private SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_new_setting);
		settings = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
		mIsLogin = settings.getBoolean("is_login", false);
		// Must be set before findViews, which asks the service for the login state.
		mainService = MainTabActivity.getMainService();
		findViews();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		settings = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
		mIsLogin = settings.getBoolean("is_login", false);
	}

	private void findViews() {
		m_check_Online = (ImageView) this.findViewById(R.id.check_Online);
		m_check_Hide = (ImageView) this.findViewById(R.id.check_hide);
		m_check_Online.setOnClickListener(this);
		m_check_Hide.setOnClickListener(this);
		// The backgrounds come from the service's state whatever mIsLogin holds; only clicks check
		// login.
		if (mainService.getLoginState() == EnumType.RealICQLoginState.stOnline) {
			setChecked(EnumType.RealICQLoginState.stOnline);
		} else if (mainService.getLoginState() == EnumType.RealICQLoginState.stHidden) {
			setChecked(EnumType.RealICQLoginState.stHidden);
		}

		m_addFriendTextView = (TextView) this.findViewById(R.id.addFriendTextView);
		m_addFriendTextView.setOnClickListener(this);
	}

	/**
	 * One view gets the checked drawable and the other the normal one. Any other state leaves both
	 * as they were.
	 */
	private void setChecked(final EnumType.RealICQLoginState loginState) {

		switch (loginState) {
		case stOnline:
			m_check_Online.setBackgroundResource(R.drawable.cb_complain_back_checked);
			m_check_Hide.setBackgroundResource(R.drawable.cb_complain_back_normal);
			break;
		case stHidden:
			m_check_Online.setBackgroundResource(R.drawable.cb_complain_back_normal);
			m_check_Hide.setBackgroundResource(R.drawable.cb_complain_back_checked);
			break;
		default:
			break;
		}
	}

	public void registerBroadcastReceiver() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back sends the task to the background, and other keys get no default handling since
		// super.onKeyDown is not called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.moveTaskToBack(true);
		}
		return false;
	}

	public void Dointent(Message msgcontent) {
		
	}

	@Override
	public void onClick(View v) {
		// The login check wraps every branch, so presence changes and add-friend are all blocked
		// until is_login is true.
		if(!mIsLogin){
			Toast.makeText(this, "请先登录!", Toast.LENGTH_LONG).show();
		}else{
			if (v == m_check_Online) {
				setChecked(EnumType.RealICQLoginState.stOnline);
				try {
					// The background is swapped before sending, so if the send throws, the new
					// selection stays shown and the exception is only printed.
					mainService.SendChangeState(EnumType.RealICQLoginState.stOnline, "");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if (v == m_check_Hide) {
				setChecked(EnumType.RealICQLoginState.stHidden);
				try {
					mainService.SendChangeState(EnumType.RealICQLoginState.stHidden, "");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if (v == m_addFriendTextView) {
				Intent intent = new Intent();
				intent.setClass(this, AddFriendsActivity.class);
				startActivity(intent);
			}
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.e("onTouchEvent", "onTouchEvent");
		return super.onTouchEvent(event);
	}
}
