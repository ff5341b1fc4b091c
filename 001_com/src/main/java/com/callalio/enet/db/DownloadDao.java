/*
 * Subclass of DownInfoDBHelper that adds no state, only other names. Each method forwards straight
 * to the helper's query or update, so its behaviour and return value are the helper's.
 */
package com.callalio.enet.db;

import android.content.Context;

import java.util.List;

/**
 * 下载数据库（DownInfoDBHelper）在另一版本调用者中的名字；下列成员是同一查询与更新的别名。
 */
public class DownloadDao extends DownInfoDBHelper {

	/**
	 * Passes the database name through to DownInfoDBHelper unchanged.
	 */
	public DownloadDao(Context context, String name) {
		super(context, name);
	}

	/** 同 queryAllByState：该状态的记录，每条形如 "SoftID|SoftName|State|type" */
	public List<String> queryByStatus(int state) {
		return queryAllByState(state);
	}

	/** 同 queryAllByState */
	public List<String> getRecords(int state) {
		return queryAllByState(state);
	}

	/** 同 queryStateBySoftID */
	public int getState(String softID) {
		return queryStateBySoftID(softID);
	}

	/** 同 updateStateBySoftID */
	public void setState(String softID, int state) {
		updateStateBySoftID(softID, state);
	}
}
