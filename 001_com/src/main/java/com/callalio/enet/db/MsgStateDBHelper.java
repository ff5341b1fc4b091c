/*
 * Opens a per-user SQLite database named after the user ID, so user "7" gets 7_msgstate.db,
 * holding one MsgState table with question ID and look-state text columns. getInstance keeps a
 * single shared helper and swaps it when a different user ID is requested.
 */
package com.callalio.enet.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

public class MsgStateDBHelper  extends SQLiteOpenHelper{
	private static MsgStateDBHelper mInstance;
	private static String mUserId;
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_MSG_STATE = "MsgState";
	private static final String DATABASE_NAME   = "msgstate.db";
	private static final String QUES_ID="QuesId";
	private static final String ISLOOK="IsLook";

	public MsgStateDBHelper(Context context, String userId) {
		super(context, userId+"_"+DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Returns the helper for the given user; a call with a different userId replaces the
	 * previous helper.
	 */
	public synchronized static MsgStateDBHelper getInstance(Context context,String userId) {
		// TextUtils.equals treats two nulls as equal. On a different ID, the old helper's
		// databases are closed before the new helper is built.
		if (mInstance != null && !TextUtils.equals(mUserId, userId)) {
			mInstance.close();
			mInstance = null;
		}
		if (mInstance == null) {
			mInstance = new MsgStateDBHelper(context,userId);
			mUserId = userId;
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MSG_STATE + "("
				+QUES_ID+" text, "
				+ISLOOK+" text "
				+ ")");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
