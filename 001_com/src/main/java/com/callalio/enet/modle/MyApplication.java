/*
 * Application subclass holding process-wide session state: a connection flag, a login flag, a read
 * flag and the signed-in account strings. The two status methods turn string codes into changes of
 * that state. exit finishes every activity kept in the inherited activityStack.
 */
package com.callalio.enet.modle;

import android.app.Activity;

import com.callalio.application.BaseApplication;

import java.util.ArrayList;

public class MyApplication extends BaseApplication {
	
	/**
	 * Starts true and changes only through setConnection.
	 */
	private boolean isConnection = true;
	
	private boolean isLogin = false;

	public boolean isConnection() {
		return isConnection;
	}

	public void setConnection(boolean isConnection) {
		this.isConnection = isConnection;
	}
	
	private int readFlag = 0;

	public int getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}
	
	/**
	 * Account strings start as "" rather than null, and setAccountStatus("0") resets them to "".
	 */
	private String UserName = "";
	private String PasswordSn = "";
	private String UserID = "";
	private String loginMsg = "";

	public String getPasswordSn() {
		return PasswordSn;
	}

	public void setPasswordSn(String passwordSn) {
		PasswordSn = passwordSn;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}
	
	public String getLoginMsg() {
		return loginMsg;
	}

	public void setLoginMsg(String loginMsg) {
		this.loginMsg = loginMsg;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public void setLoginStatus(String status) {
		// Only the exact string "1" logs in; any other value, including null, sets the flag to
		// false, because equals is called on the literal.
		setLogin("1".equals(status));
	}

	/** "0" clears the signed-in account. */
	public void setAccountStatus(String status) {
		// Any value other than "0", including null, leaves the account fields unchanged.
		if ("0".equals(status)) {
			setUserID("");
			setUserName("");
			setPasswordSn("");
			setLoginMsg("");
		}
	}

	/** Finishes every registered activity. */
	public static void exit() {
		// Loops over a copy, so changes to activityStack while activities finish do not affect
		// this loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
	}

}
