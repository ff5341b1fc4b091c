/*
 * Fetches a remote version text, compares it with the version passed to the constructor, and
 * offers to download and install a newer APK. Network work runs on background threads. Every UI
 * change goes through myhandler, whose messages carry an int "type" that picks the step: 0 shows
 * the progress dialog, 1 sets its maximum, 2 updates progress, 3 finishes and installs, 4 reports
 * failure, and 5 cancels. The fetched text in sbVer also names both the download URL and the local
 * APK file.
 */
package com.callalio.enet.answer.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateVersion {
	private ProgressDialog mProgressDialog;	
	private int fileSize = 0;
	private int resultProgress = 0;	
	private int downLoadFileSize = 0;
	private boolean isStopDownload = false;
	private Context c;
	/**
	 * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * that builds UpdateVersion. That thread must be the UI thread for the dialogs and toasts to
	 * work.
	 */
	private Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.getData().getInt("type")) {
			case 0:
				showPopupWindow();
				break;
			case 1:
				// Progress is measured in bytes: the maximum is the content length and the
				// progress is the running byte count.
				mProgressDialog.setMax(fileSize);
				break;
			case 2:
				mProgressDialog.setProgress(downLoadFileSize);
				break;
			case 3:
				mProgressDialog.dismiss();
				Toast.makeText(c,"下载完成!",			
						Toast.LENGTH_LONG).show();
				installApk(MyConstant.FileConstant.ROOT_FILL_PATH+"/"+"zxxk"+"/"+"download_cache"+"/"+
						"/enetandroid"+sbVer.toString()+".apk");
				break;
			case 4:
				mProgressDialog.dismiss();
				Toast.makeText(c,"下载失败!",			
						Toast.LENGTH_LONG).show();				
				break;
			case 5:
				// 停止下载
				isStopDownload = true;
				// 取消动画框
				mProgressDialog.dismiss();
				// 清除已下载到SD卡文件
				Toast.makeText(c,"取消更新!", Toast.LENGTH_LONG).show();

				// The download loop checks isStopDownload before each write, so it ends short of
				// fileSize. A type 4 failure message then follows this cancellation.
				File file = new File(MyConstant.FileConstant.ROOT_FILL_PATH
						+ "/zxxk"
						+ "/download_cache"
						+ "/enetandroid"
						+ sbVer.toString() + ".apk");
				file.delete();
				break;
			default:
				break;
			}
		}
	};
	private StringBuffer sbVer = new StringBuffer();
	private StringBuffer sbCurVer = new StringBuffer();
	public UpdateVersion(Context context, String curVersion)
	{
		c = context;
		sbCurVer.append(curVersion);

	}
	public void update(){
		new Thread() {
			@Override
			public void run() {
				try {
								
					HttpGet httpGet = new HttpGet("http://m.appsite.example/ver.txt");
			
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpGet);

					InputStream is = httpResponse.getEntity().getContent();

					long ab = httpResponse.getEntity().getContentLength();

					byte b[];
					try {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						byte buf[] = new byte[1024];
						int n;
						// Reads the whole body in 1024-byte chunks. The finally block closes the
						// stream even if a read fails.
						while ((n = is.read(buf)) != -1) {
							bos.write(buf, 0, n);
						}
						b = bos.toByteArray();
					} finally {
						is.close();
					}
					char b1[] = new char[b.length];
					// Each byte is cast straight to a char, with no charset decoding. The whole
					// body, including any trailing newline, is appended to sbVer.
					for (int i = 0; i < b.length; i++) {
						b1[i] = (char) b[i];
					}

			
					sbVer.append(b1);
					// post runs the comparison and the dialog on the handler's thread, since both
					// touch the UI.
					myhandler.post(new Runnable() {
						public void run() {

							// The strings are compared exactly, so any difference, not just a
							// higher number, counts as a new version.
							if (sbCurVer.toString().equals(sbVer.toString())) {
								Toast.makeText(c, "现在使用的是最新版本", 1000).show();
							} else {
								new AlertDialog.Builder(c).setIcon(R.drawable.icon)
										.setTitle("发现新版本").setMessage(
												"当前版本：" + sbCurVer + "\n"
														+ "最新版本：" + sbVer
														+ "\n" + "是否更新？").setPositiveButton(
												"是", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface arg0,
															int arg1) {
														// Starts the download on its own thread, then asks
														// the handler to create and show the progress
														// dialog.
														downThread t = new downThread();
														new Thread(t).start();
														Message m1 = new Message();
														m1.getData().putInt("type", 0);
														myhandler.sendMessage(m1);
													}
												}
								
												).setNeutralButton("否", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface arg0,
															int arg1) {
														Toast.makeText(c, "您取消了更新",
																1000).show();
													}
												}).show();
			
							}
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
		// Runs on downThread. mkdir creates only the last folder level. The APK named after sbVer
		// is then streamed into that folder, with one maximum message and one progress message per
		// chunk of up to 8192 bytes.
		String downloadPath = MyConstant.FileConstant.ROOT_FILL_PATH+"/"+"zxxk"+"/"+"download_cache";

		String url = "http://m.appsite.example/enetandroid"
				+ sbVer.toString() + ".apk";
		File file = new File(downloadPath);
		if (!file.exists()) {
			file.mkdir();
		}
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				InputStream is = httpResponse.getEntity().getContent();
				FileOutputStream fos = null;
				try {
				// The content length becomes fileSize, which is later compared with the bytes
				// written to decide success.
				fileSize = (int) httpResponse.getEntity().getContentLength();
				fos = new FileOutputStream(downloadPath + "/"
						+ "enetandroid" + sbVer.toString() + ".apk");
				byte[] buffer = new byte[8192];

				// 通知设置进度条最大值
				Message m1 = new Message();
				m1.getData().putInt("type", 1);
				myhandler.sendMessage(m1);

				int count = 0;
				while ((count = is.read(buffer)) != -1) {
					if (isStopDownload)
						break;
					fos.write(buffer, 0, count);
					downLoadFileSize += count;
					// The percentage is bytes times 100 over fileSize, so 8192 bytes of a
					// 40960-byte file gives 20.
					resultProgress = (int) ((downLoadFileSize * 100) / fileSize);

					// 通知更新进度
					Message m2 = new Message();
					m2.getData().putInt("type", 2);
					myhandler.sendMessage(m2);
				}

				} finally {
					// The nested finally blocks close the input stream even if closing the file
					// throws.
					try {
						if (fos != null) {
							fos.close();
						}
					} finally {
						is.close();
					}
				}

				// Only an exact byte match counts as complete. A cancelled or short transfer sends
				// type 4.
				if (fileSize == downLoadFileSize) {

					Message m3 = new Message();
					m3.getData().putInt("type", 3);
					myhandler.sendMessage(m3);
				} else {

					Message m3 = new Message();
					m3.getData().putInt("type", 4);
					myhandler.sendMessage(m3);
				}
			} else {
				// A status other than 200 is reported as a failure before any file is created.
				sendFailure();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			sendFailure();
		} catch (IOException e) {
			e.printStackTrace();
			sendFailure();
		}
	}

	private void sendFailure() {
		Message m = new Message();
		m.getData().putInt("type", 4);
		myhandler.sendMessage(m);
	}

	private class downThread implements Runnable {
		public void run() {
			downloadFile();
		}
	}

	private void showPopupWindow() {
		mProgressDialog = new ProgressDialog(c);
		mProgressDialog.setIcon(R.drawable.icon);
		mProgressDialog.setTitle("下载程序!");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The cancel button sends type 5 through the handler instead of acting directly.
		mProgressDialog.setButton2("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Message m = new Message();
				m.getData().putInt("type", 5);
				myhandler.sendMessage(m);
			}
		});
		// 动画框
		mProgressDialog.show();
	}

	private void installApk(String filename) {
		// 产生一个Intent，用于激发Android里的程序安装器.
		File file = new File(filename);
		// The downloaded file is deleted unless its package name and signatures match the
		// installed app.
		if (!isSignedAsThisApp(filename)) {
			file.delete();
			Toast.makeText(c,"下载失败!",
					Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		// ACTION_VIEW with the package-archive MIME type and a file Uri hands the APK to the
		// system installer.
		intent.setDataAndType(Uri.fromFile(file), type);
		c.startActivity(intent);
	}

	private boolean isSignedAsThisApp(String filename) {
		try {
			PackageManager pm = c.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(filename,
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(c.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signatures element by element, so the archive must carry
			// the same signatures in the same order. A missing package also yields false.
			return c.getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
