/*
 * Runs queued downloads one at a time, using the shared static list downingModelList as the queue
 * that screens read and the download database as its lasting copy. Each start command first loads
 * rows from the database or pauses items according to conFlag, then broadcasts 101 and, unless
 * conFlag is 6 or 7, calls startNext. startNext marks the first waiting item as downloading and
 * hands it to a DownThread, which streams the file to disk and, on success, removes the item on
 * the main thread and calls startNext again. An item's flag is the stop signal: clearing it ends
 * the thread's read loop.
 */
package com.callalio.enet2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.callalio.enet.db.DownInfoDBHelper;
import com.callalio.enet.modle.DataModel;
import com.callalio.enet.modle.MyConstant;
import com.callalio.enet.util.MatchIcon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载服务：把下载数据库（DownInfoDBHelper）中未完成的资料放进下载列表 downingModelList，
 * 一次下载一份（状态 1 等待、2 下载中、3 暂停、4 完成、6 出错），进度用广播
 * android.intent.action.MY_RECEIVER 的 progress 告知（101 列表重建，-2 出错），
 * 完成后广播 android.intent.action.DOWNED_GROUP（index 3）。
 * 启动参数 conFlag：0 继续未完成的下载，1 加入新的等待项，2 取消后、3 暂停后、4 开始后接着下载，
 * 6 只载入未完成项（不开始），7 离线：全部暂停。停止服务时暂停正在下载的项。
 */
public class DownloadService extends Service {

	/** 下载中（含等待、暂停、出错）的列表 */
	public static List<DataModel> downingModelList = new ArrayList<DataModel>();
	public static NotificationManager mNotificationManager;

	// 另一版本中同一列表与通知管理器的名字
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static List<DownloadTask> downloadTasks = (List) downingModelList;
	/**
	 * taskList and downloadList, like downloadTasks, are casts of the same list object as
	 * downingModelList, not copies, so a change made through any one name shows through all of
	 * them.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static List<DownloadTask> taskList = (List) downingModelList;
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static List<DownloadTask> downloadList = (List) downingModelList;
	public static NotificationManager notificationManager;

	private static final String CHANNEL_ID = "download";

	private DownInfoDBHelper dh;
	private String downloadPath;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager = mNotificationManager;
		// The channel must exist before notice builds with CHANNEL_ID; both channels and
		// Notification.Builder(context, channelId) need API 26.
		mNotificationManager.createNotificationChannel(new NotificationChannel(
				CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The user id is read again on every start, so the database helper and the download folder
		// follow the current login; for user 42 the folder is ROOT_FILL_PATH/zxxk/42downfile/.
		String userID = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE)
				.getString("UserID", "");
		dh = new DownInfoDBHelper(this, userID);
		downloadPath = MyConstant.FileConstant.ROOT_FILL_PATH + "/" + "zxxk"
				+ "/" + userID + "downfile" + "/";
		// A null intent or a missing extra counts as 6: load only, start nothing.
		int conFlag = intent == null ? 6 : intent.getIntExtra("conFlag", 6);
		switch (conFlag) {
		case 0:
			// newState 1 turns downloading rows into waiting ones, and the loop below also
			// requeues paused and failed items, so every unfinished item waits for startNext.
			loadFromDB(new int[] { 1, 2, 3, 6 }, 1);
			for (DataModel dm : downingModelList) {
				if (dm.getState() == 3 || dm.getState() == 6) {
					dm.setState(1);
					dm.changeStateInDB(1);
				}
			}
			break;
		case 1:
			loadFromDB(new int[] { 1 }, 1);
			break;
		case 6:
			// newState 3 turns both waiting and downloading rows into paused ones, so nothing
			// starts.
			loadFromDB(new int[] { 1, 2, 3, 6 }, 3);
			break;
		case 7:
			synchronized (downingModelList) {
				for (DataModel dm : downingModelList) {
					// Clearing the flag makes a running DownThread leave its read loop after the
					// current chunk.
					dm.setFlag(false);
					dm.setState(3);
					dm.changeStateInDB(3);
					dm.cancelNotice();
				}
			}
			break;
		default:
			break;
		}
		// 101 tells the screens that the list was rebuilt.
		sendProgress(101);
		if (conFlag != 6 && conFlag != 7) {
			startNext();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		synchronized (downingModelList) {
			for (DataModel dm : downingModelList) {
				// Only the running item is paused; waiting items stay queued in the database.
				if (dm.getState() == 2) {
					dm.setFlag(false);
					dm.setState(3);
					dm.changeStateInDB(3);
				}
			}
		}
		super.onDestroy();
	}

	/**
	 * 把库中这些状态、且不在列表中的项加入列表；正在下载(2)而无线程的项改为 newState
	 */
	private void loadFromDB(int[] states, int newState) {
		synchronized (downingModelList) {
			for (int state : states) {
				for (String row : dh.queryAllByState(state)) {
					// A row is '|'-separated, with the id first, the title second and the file
					// format last: '17|Notes|pdf' gives the file Notes.pdf in downloadPath.
					String[] s = row.split("\\|");
					if (find(s[0]) != null) {
						continue;
					}
					String form = s[s.length - 1];
					DownloadTask dm = new DownloadTask(dh, mNotificationManager,
							downloadPath + s[1] + "." + form);
					dm.setId(s[0]);
					dm.setTitle(s[1]);
					dm.setForm(form);
					dm.setIcon(MatchIcon.FileTypeImage(form, 0));
					dm.setState(state == 2 || state == 1 ? newState : state);
					if (dm.getState() != state) {
						dm.changeStateInDB(dm.getState());
					}
					File file = new File(dm.getPath());
					dm.setDownSize(file.length());
					dm.setSize(dh.getSizeByID(s[0]));
					if (dm.getSize() > 0) {
						// 512 bytes of a 2048-byte file give 25; a size of 0 leaves the progress
						// unset, which avoids dividing by zero.
						dm.setProgress((int) (dm.getDownSize() * 100 / dm.getSize()));
					}
					downingModelList.add(dm);
				}
			}
		}
	}

	private DataModel find(String id) {
		for (DataModel dm : downingModelList) {
			if (dm.getId().equals(id)) {
				return dm;
			}
		}
		return null;
	}

	/**
	 * 没有正在下载的项时，开始下载第一个等待项
	 */
	private void startNext() {
		DataModel next = null;
		synchronized (downingModelList) {
			for (DataModel dm : downingModelList) {
				// An item stopped by clearing its flag no longer blocks the queue, even while its
				// state still reads 2.
				if (dm.getState() == 2 && dm.isFlag()) {
					return;
				}
			}
			for (DataModel dm : downingModelList) {
				if (dm.getState() == 1) {
					next = dm;
					break;
				}
			}
			if (next == null) {
				return;
			}
			// State and flag are set under the same lock as the check, so two calls running at
			// once cannot both start an item.
			next.setState(2);
			next.setFlag(true);
		}
		next.changeStateInDB(2);
		new DownThread(next).start();
	}

	private void sendProgress(int progress) {
		Intent it = new Intent();
		it.putExtra("progress", progress);
		it.setAction("android.intent.action.MY_RECEIVER");
		sendBroadcast(it);
	}

	private void notice(DataModel dm, String text, int index) {
		Intent it = new Intent("android.intent.action.NOTIFICATION");
		it.putExtra("index", index);
		// The item's notice id serves as both the request code and the notification id, so each
		// item keeps one notification that later calls replace; FLAG_IMMUTABLE is required from
		// API 31.
		PendingIntent pi = PendingIntent.getBroadcast(this, dm.getNoticeId(), it,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification n = new Notification.Builder(this, CHANNEL_ID)
				.setSmallIcon(R.drawable.icon).setContentTitle(dm.getTitle())
				.setContentText(text).setContentIntent(pi).setAutoCancel(true)
				.build();
		mNotificationManager.notify(dm.getNoticeId(), n);
	}

	/**
	 * 下载一份资料到它的路径；已有部分文件时请求续传
	 */
	private class DownThread extends Thread {
		private final DataModel dm;

		DownThread(DataModel dm) {
			this.dm = dm;
		}

		@Override
		public void run() {
			String url = MyConstant.URLConstant.DOWNLOAD + dm.getId();
			HttpURLConnection conn = null;
			try {
				File file = new File(dm.getPath());
				file.getParentFile().mkdirs();
				// A partial file from an earlier run is resumed with a Range request that starts
				// at its current length.
				long have = file.exists() ? file.length() : 0;
				conn = (HttpURLConnection) new URL(url).openConnection();
				if (have > 0) {
					conn.setRequestProperty("Range", "bytes=" + have + "-");
				}
				int code = conn.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
					throw new Exception("服务器返回 " + code);
				}
				// A 200 means the server ignored the range and sent the whole file, so counting
				// restarts at 0 and the stream below overwrites the file instead of appending.
				if (code == HttpURLConnection.HTTP_OK) {
					have = 0;
				}
				// The total is what is on disk plus what remains: 1000 bytes kept and a 3000-byte
				// reply give 4000.
				long size = have + conn.getContentLengthLong();
				dm.setSize(size);
				dh.updateSizeByID(dm.getId(), size);
				notice(dm, "正在下载", 1);
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file, have > 0);
				byte[] buf = new byte[8192];
				int n;
				int lastProgress = -1;
				try {
					// Ends at the end of the stream, or as soon as the flag is cleared, as the
					// offline command and onDestroy do.
					while (dm.isFlag() && (n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						have += n;
						dm.setDownSize(have);
						dm.setProgress(size > 0 ? (int) (have * 100 / size) : 0);
						// Broadcasts only when the whole percentage changes, about once per
						// percent rather than once per 8 KB chunk.
						if (dm.getProgress() != lastProgress) {
							lastProgress = dm.getProgress();
							sendProgress(lastProgress);
						}
					}
				} finally {
					out.close();
					in.close();
				}
				// Returning here also skips the startNext at the end; the partial file stays for a
				// later resume.
				if (!dm.isFlag()) {
					return; // 暂停或取消
				}
				// 列表由界面的适配器显示：在主线程中移出完成项，再通知
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						synchronized (downingModelList) {
							downingModelList.remove(dm);
							dm.setState(4);
							dm.setFlag(false);
						}
						dm.changeStateInDB(4);
						notice(dm, "下载完成", 0);
						sendProgress(100);
						Intent it = new Intent();
						it.putExtra("index", 3);
						it.setAction("android.intent.action.DOWNED_GROUP");
						sendBroadcast(it);
						startNext();
					}
				});
				// Keeps the startNext after the try from running, because the posted task starts
				// the next item.
				return;
			} catch (Exception e) {
				e.printStackTrace();
				dm.setFlag(false);
				dm.setState(6);
				dm.changeStateInDB(6);
				dm.cancelNotice();
				Intent it = new Intent();
				it.putExtra("progress", -2);
				it.putExtra("error", dm.getTitle() + " 下载出错：" + e.getMessage());
				it.putExtra("url", url);
				it.putExtra("url1", url);
				it.putExtra("uid", dm.getId());
				it.setAction("android.intent.action.MY_RECEIVER");
				sendBroadcast(it);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			// Reached only after a failure, so one bad item does not stall the queue.
			startNext();
		}
	}

	/**
	 * 下载列表的一项在另一版本调用者中的名字（成员一一对应 DataModel 的成员）
	 */
	public static class DownloadTask extends DataModel {
		DownloadTask(DownInfoDBHelper dh, NotificationManager nm, String path) {
			super(dh, nm, path);
		}

		public String getUid() {
			return getId();
		}

		public String getName() {
			return getTitle();
		}

		public int getIconRes() {
			return getIcon();
		}

		public int getStatus() {
			return getState();
		}

		public void setStatus(int state) {
			setState(state);
		}

		public void setTaskState(int state) {
			changeStateInDB(state);
		}

		public void setActive(boolean active) {
			setFlag(active);
		}

		public void setRunning(boolean running) {
			setFlag(running);
		}

		public void cancelTask() {
			cancelNotice();
		}

		public void stop() {
			cancelNotice();
		}

		public void closeStream() {
			deleteFromDB();
		}

		public void deleteFile() {
			deleteSDFile();
		}

		public long getDownloadedSize() {
			return getDownSize();
		}

		public long getTotalSize() {
			return getSize();
		}
	}
}
