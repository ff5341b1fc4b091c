/*
 * Compares a version string fetched over HTTP with the current version and, if the user agrees,
 * downloads the new APK into zxxk/download_cache, shows a progress dialog and hands the file to
 * the system installer. update() fetches the version text on a background thread and posts the
 * confirm dialog to the main thread through myhandler. Choosing "是" starts downThread, which runs
 * downloadFile off the main thread, and sends type 0 so that the handler creates the progress
 * dialog. The worker shares fileSize, downLoadFileSize and isStopDownload with the handler and
 * reports each step as a typed message.
 */
package com.callalio.enet.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.callalio.enet.modle.MyConstant;
import com.callalio.enet2.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateVersion {
	private Context context;
	private int fileSize = 0;
	private int resultProgress = 0;
	private int downLoadFileSize = 0;
	private ProgressDialog mProgressDialog;
	private boolean isStopDownload = false;
	/**
	 * Dispatches on the "type" int: 0 creates the dialog, 1 sets its maximum, 2 updates progress,
	 * 3 finishes and installs, 4 reports failure and 5 cancels. Cases 1 to 5 use mProgressDialog,
	 * so type 0 must be handled first.
	 */
	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.getData().getInt("type")) {
			case 0:
				showPopupWindow();
				break;
			case 1:
				mProgressDialog.setMax(fileSize);
				break;
			case 2:
				mProgressDialog.setProgress(downLoadFileSize);
				break;
			case 3:
				mProgressDialog.dismiss();
				Toast.makeText(context, "下载完成!", Toast.LENGTH_LONG).show();
				// Opens the installer for the APK named after sbVer, the file downloadFile wrote
				// to.
				installApk(MyConstant.FileConstant.ROOT_FILL_PATH
						+ "/"
						+ "zxxk"
						+ "/"
						+ "download_cache" + "/" + "/enetandroid"
						+ sbVer.toString() + ".apk");
				break;
			case 4:
				mProgressDialog.dismiss();
				Toast.makeText(context, "下载失败!", Toast.LENGTH_LONG).show();
				break;
			case 5:
				// Setting the flag stops the worker's copy loop at its next read, and the partly
				// written APK is then deleted.
				isStopDownload = true;
				mProgressDialog.dismiss();
				Toast.makeText(context, "取消更新!", Toast.LENGTH_LONG).show();
				File file = new File(MyConstant.FileConstant.ROOT_FILL_PATH + "/" + "zxxk" + "/"
						+ "download_cache" + "/enetandroid" + sbVer.toString() + ".apk");
				file.delete();
				break;
			}
		}
	};

	/**
	 * Holds the raw body of the version response. It is compared with sbCurVer and forms part of
	 * the APK's URL and file name.
	 */
	private StringBuffer sbVer = new StringBuffer();
	private StringBuffer sbCurVer = new StringBuffer();

	public UpdateVersion(Context context, String curVersion) {
		this.context = context;
		sbCurVer.append(curVersion);
	}

	public void update() {
		new Thread() {
			@Override
			public void run() {
				String url = "http://m.update.example/ver.txt";

				HttpGet httpGet = new HttpGet(url);
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpGet);
					InputStream is = httpResponse.getEntity().getContent();
					// 判断提示框用到的变量
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					try {
						byte buf[] = new byte[1024];
						int n;
						while ((n = is.read(buf)) != -1)
							bos.write(buf, 0, n);
					} finally {
						is.close();
					}
					// Each byte is widened to a char on its own, so ASCII text such as "2.1" comes
					// through unchanged, while bytes above 0x7F are not decoded as UTF-8.
					byte bytes[] = bos.toByteArray();
					char chars[] = new char[bytes.length];

					for (int i = 0; i < bytes.length; i++) {
						chars[i] = (char) bytes[i];
					}
					sbVer.append(chars);
					myhandler.post(new Runnable() {
						public void run() {
							// This is plain string inequality, so any difference, including a
							// trailing newline in the response, is offered as a new version.
							if (!sbCurVer.toString().equals(sbVer.toString())) {
								new AlertDialog.Builder(context)
										.setIcon(R.drawable.icon)
										.setTitle("发现新版本")
										.setMessage(
												"当前版本：" + sbCurVer + "\n最新版本：" + sbVer
														+ "\n是否更新？")
										.setPositiveButton("是",
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface arg0,
															int arg1) {
														downThread t = new downThread();
														new Thread(t).start();
														// Type 0 goes through the handler, so the progress
														// dialog is created on the main thread's queue.
														Message m1 = new Message();
														m1.getData().putInt("type", 0);
														myhandler.sendMessage(m1);
													}
												})
										.setNeutralButton("否",
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface arg0,
															int arg1) {
														Toast.makeText(context, "您取消了更新",
																1000).show();
													}

												}).show();
							} else
								Toast.makeText(context, "现在使用的是最新版本", 1000).show();
						}
					});

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void downloadFile() {
		String downloadPath = MyConstant.FileConstant.ROOT_FILL_PATH + "/"
				+ "zxxk" + "/"
				+ "download_cache";
		String url = "http://m.update.example/enetandroid" + sbVer.toString() + ".apk";
		File folder = new File(downloadPath);
		if (!folder.exists())
			folder.mkdirs();
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// Any status other than 200 is reported as failure (type 4) without creating a file.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 写入文件
				InputStream fileInputStream = httpResponse.getEntity()
						.getContent();
				// The content length is cast to int; it is -1 when the server sends no length. The
				// dialog's maximum is set from this value through fileSize.
				int downloadFileSize = (int) httpResponse.getEntity()
						.getContentLength();
				fileSize = downloadFileSize;
				FileOutputStream fileOutputStream = new FileOutputStream(
						downloadPath + "/enetandroid" + sbVer.toString()
								+ ".apk", false);
				byte[] b = new byte[8192];
				int length = 0;

				Message m1 = new Message();
				m1.getData().putInt("type", 1);
				myhandler.sendMessage(m1);

				try {
					// Example: after 500000 of 2000000 bytes, resultProgress is 25, while the
					// dialog itself is given the raw byte count.
					while ((length = fileInputStream.read(b)) != -1) {
						// The cancel flag is checked before each write, so at most one more buffer
						// is written after a cancel.
						if (isStopDownload)
							break;
						fileOutputStream.write(b, 0, length);
						downLoadFileSize += length;
						resultProgress = downLoadFileSize * 100 / downloadFileSize;

						Message m2 = new Message();
						m2.getData().putInt("type", 2);
						myhandler.sendMessage(m2);
					}
				} finally {
					fileOutputStream.close();
					fileInputStream.close();
				}
				// Success means the byte count equals the content length. A cancel or a short read
				// ends with type 4 instead.
				if (downloadFileSize == downLoadFileSize) {
					Message m3 = new Message();
					m3.getData().putInt("type", 3);
					myhandler.sendMessage(m3);
				} else {
					Message m3 = new Message();
					m3.getData().putInt("type", 4);
					myhandler.sendMessage(m3);
				}
			} else {
				Message m4 = new Message();
				m4.getData().putInt("type", 4);
				myhandler.sendMessage(m4);
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Message m4 = new Message();
			m4.getData().putInt("type", 4);
			myhandler.sendMessage(m4);
		} catch (IOException e) {
			e.printStackTrace();
			Message m4 = new Message();
			m4.getData().putInt("type", 4);
			myhandler.sendMessage(m4);
		}
	}

	private void showPopupWindow() {
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setIcon(R.drawable.icon);
		mProgressDialog.setTitle("下载程序!");// 设置标题
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条风格风格为长形
		// The negative button does not stop the thread directly; it sends type 5, which sets the
		// flag the copy loop checks.
		mProgressDialog.setButton2("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Message m = new Message();
				m.getData().putInt("type", 5);
				myhandler.sendMessage(m);
			}
		});
		mProgressDialog.show();
	}

	/**
	 * Sends ACTION_VIEW with the APK MIME type, so the system package installer opens the file.
	 */
	private void installApk(String filename) {
		File apkfile = new File(filename);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(apkfile), type);
		context.startActivity(intent);
	}

	/**
	 * Wraps downloadFile so that it can run on its own Thread, started from the confirm dialog.
	 */
	private class downThread implements Runnable {
		@Override
		public void run() {
			downloadFile();
		}
	}
}
