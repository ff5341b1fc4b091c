/*
 * Shared between a download thread and the screens. The thread checks flag in its read loop while
 * another thread clears it to stop the read, which is why flag is volatile. Items built with the
 * no-argument constructor have no database helper, notification manager or path.
 */
package com.callalio.enet.modle;

import android.app.NotificationManager;

import com.callalio.enet.db.DownInfoDBHelper;

import java.io.File;

/**
 * 下载列表中的一项：资料的编号、标题、格式、图标、下载状态（见 MyConstant.DownStateConstant）、
 * 进度与大小。DownloadService 创建的项还带着下载数据库、通知和文件路径，可改库、撤通知、删文件。
 */
public class DataModel {
	private String id;
	private String title;
	private String form;
	private int icon;
	private int state;
	private int progress;
	private long size;
	private long downSize;
	/** 为 true 时下载线程可继续读取；置 false 即让线程停下 */
	private volatile boolean flag;

	private DownInfoDBHelper dbHelper;
	private NotificationManager notificationManager;
	private String path;

	public DataModel() {
	}

	public DataModel(DownInfoDBHelper dbHelper,
			NotificationManager notificationManager, String path) {
		this.dbHelper = dbHelper;
		this.notificationManager = notificationManager;
		this.path = path;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getDownSize() {
		return downSize;
	}

	public void setDownSize(long downSize) {
		this.downSize = downSize;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getPath() {
		return path;
	}

	/** 通知栏中本项的编号 */
	public int getNoticeId() {
		// Derived from id, so the same id always gives the same notification id; for id "1" this
		// is 49. id must be set first, or this throws NullPointerException.
		return id.hashCode();
	}

	/** 把状态写入下载数据库 */
	public void changeStateInDB(int state) {
		// Writes only the database and leaves this object's state field unchanged. dbHelper is
		// null for items made with the no-argument constructor.
		dbHelper.updateStateBySoftID(id, state);
	}

	/** 撤掉本项在通知栏的通知 */
	public void cancelNotice() {
		// The null check makes this do nothing for items without a notification manager.
		if (notificationManager != null) {
			notificationManager.cancel(getNoticeId());
		}
	}

	/** 从下载数据库删除本项 */
	public void deleteFromDB() {
		dbHelper.deleteBySoftID(id, title, form);
	}

	/** 删除已下载的（部分）文件 */
	public void deleteSDFile() {
		// A missing file is skipped and a failed delete is not reported; path comes only from the
		// three-argument constructor.
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}
}
