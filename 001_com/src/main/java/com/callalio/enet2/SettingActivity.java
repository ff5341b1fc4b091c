/*
 * Shows the chat user's display name, login name and point balance, taken from the shared
 * MainService. It lets the user switch presence between online and hidden, or stop the service
 * through a popup. findViews wires each view, including the popup inflated from a separate layout,
 * and it must run after mainService is fetched in onCreate. Every click goes to one onClick, which
 * compares the clicked view by reference. setChecked keeps the two check boxes exclusive before
 * each state change is sent.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.callalio.im.base.EnumType;

import java.io.UnsupportedEncodingException;

public class SettingActivity extends Activity implements View.OnClickListener {

	private TextView m_txtPoint;
	private TextView m_txtNickName;
	private TextView m_txtLoginName;
	private CheckBox m_check_Online;
	private CheckBox m_check_Hide;
	private TextView m_exitPopupTextView;
	private TextView m_exitTextView;
	private TextView m_cancelTextView;
	private PopupWindow m_exitPopupWindow;

	/**
	 * Taken from MainTabActivity in onCreate. findViews reads it at once, so it must be non-null
	 * by then.
	 */
	private MainService mainService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_setting);
		mainService = MainTabActivity.getMainService();
		findViews();
		registerBroadcastReceiver();
	}

	private void findViews() {

		m_txtNickName = (TextView) this.findViewById(R.id.txt_NickName);
		m_txtLoginName = (TextView) this.findViewById(R.id.txt_LoginName);
		m_txtPoint = (TextView) this.findViewById(R.id.txt_Point);

		m_txtNickName.setText(mainService.getCurrentUser().FDisplayName);
		m_txtLoginName.setText(mainService.getCurrentUser().FLoginName);
		// The point count is shown with a unit character appended.
		m_txtPoint.setText(mainService.FPoint + "点");

		m_exitPopupTextView = (TextView) this.findViewById(R.id.exitPopupTextView);
		m_exitPopupTextView.setOnClickListener(this);

		m_check_Online = (CheckBox) this.findViewById(R.id.check_Online);
		m_check_Hide = (CheckBox) this.findViewById(R.id.check_hide);
		m_check_Online.setOnClickListener(this);
		m_check_Hide.setOnClickListener(this);
		// Any state other than online or hidden leaves both boxes at their layout defaults.
		if (mainService.getLoginState() == EnumType.RealICQLoginState.stOnline) {
			setChecked(EnumType.RealICQLoginState.stOnline);
		} else if (mainService.getLoginState() == EnumType.RealICQLoginState.stHidden) {
			setChecked(EnumType.RealICQLoginState.stHidden);
		}

		View vView = LayoutInflater.from(this).inflate(R.layout.chat_setting_exitpopup, null);
		m_exitTextView = (TextView) vView.findViewById(R.id.exitTxtView);
		m_exitTextView.setOnClickListener(this);
		m_cancelTextView = (TextView) vView.findViewById(R.id.cancelTxtView);
		m_cancelTextView.setOnClickListener(this);
		// Built once, mainService.defaultWidth wide and 300 pixels tall, and reused by every click
		// on the exit text.
		m_exitPopupWindow = new PopupWindow(vView, mainService.defaultWidth, 300);

	}

	/**
	 * Ticks exactly one box for online or hidden; any other state changes nothing. Callers run it
	 * before sending, so the ticks change even if SendChangeState throws.
	 */
	private void setChecked(final EnumType.RealICQLoginState loginState) {

		switch (loginState) {
		case stOnline:
			m_check_Online.setChecked(true);
			m_check_Hide.setChecked(false);
			break;
		case stHidden:
			m_check_Online.setChecked(false);
			m_check_Hide.setChecked(true);
			break;
		default:
			break;
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

		}
	};

	public void registerBroadcastReceiver() {
	}

	@Override
	protected void onDestroy() {
		// 注销广播
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, and registerBroadcastReceiver registers none.
			unregisterReceiver(mBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			// the receiver was never registered
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back moves the whole task to the background and does not finish this screen. Because
			// super.onKeyDown is never called, no key gets the default Activity handling here.
			this.moveTaskToBack(true);
		}
		return false;
	}

	public void Dointent(Message msgcontent) {
	}

	@Override
	public void onClick(View v) {
		// Each branch matches only the exact view object stored in its field.
		if (v == m_exitPopupTextView) {
			// Anchored at the bottom-right of the window holding v, with no offset.
			m_exitPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
		} else if (v == m_check_Online) {
			setChecked(EnumType.RealICQLoginState.stOnline);
			try {
				// On an encoding exception the trace is printed, and the box already ticked by
				// setChecked stays ticked.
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
		} else if (v == m_exitTextView) {
			// Exit stops MainService, closes the popup, then finishes this screen.
			this.stopService(new Intent(this, MainService.class));
			m_exitPopupWindow.dismiss();
			finish();
		} else if (v == m_cancelTextView) {
			m_exitPopupWindow.dismiss();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.e("onTouchEvent", "onTouchEvent");
		return super.onTouchEvent(event);
	}
}
