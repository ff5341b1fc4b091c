/*
 * Adds a resource to the upload list and sends it. add first stores the item as waiting through
 * UploadDbHelper, then sends the multipart request on a new thread. The outcome is handed back to
 * the main thread through handler. There, success marks the row uploaded and broadcasts
 * UPLOADED_GROUP with index 2, while a failure shows a toast and the row stays waiting.
 */
package com.callalio.enet.data;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.callalio.enet.db.UploadDbHelper;
import com.callalio.enet.modle.SoftInfo;
import com.callalio.enet.util.ToastUtil;
import com.callalio.enet2.PrefsUtil;
import com.callalio.log.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.nio.charset.Charset;

/**
 * The upload list: an item added is stored as waiting and sent at once as multipart to
 * SoftUpload.aspx (userid, title, classid, abstract, file); when the server takes it, the item is
 * marked uploaded and UPLOADED_GROUP (index 2) has the uploaded lists reloaded.
 */
public class UploadListManager {
	public static final String UPLOAD_URL = "http://api.resources.example/SoftUpload.aspx";

	private final Context context;
	private final UploadDbHelper db;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public UploadListManager(Context context) {
		// Keeps the application context, so the worker thread and later broadcasts do not hold an
		// Activity.
		this.context = context.getApplicationContext();
		db = new UploadDbHelper(this.context);
	}

	public boolean exists(SoftInfo info, String username) {
		return db.existsUpload(username, info.getAccessory());
	}

	public void add(final SoftInfo info) {
		// Inserting first gives info its row id, which updateState later uses to mark this exact
		// row.
		db.insertUpload(info, UploadDbHelper.STATE_WAITING);
		final String userId = PrefsUtil.getString("UserID");
		new Thread() {
			public void run() {
				String msg;
				try {
					msg = upload(info, userId);
				} catch (Exception e) {
					Logger.d("UploadListManager", "upload failed: " + e);
					msg = "上传失败，请检查网络";
				}
				final String text = msg;
				// The database update, the broadcast and the toast all run on the main looper.
				handler.post(new Runnable() {
					public void run() {
						// upload returns null only for a success reply; a server message or the
						// network text means failure.
						if (text == null) {
							db.updateState(info, UploadDbHelper.STATE_UPLOADED);
							Intent intent = new Intent("android.intent.action.UPLOADED_GROUP");
							intent.putExtra("index", 2);
							context.sendBroadcast(intent);
						} else {
							ToastUtil.show(context, text, Toast.LENGTH_SHORT);
						}
					}
				});
			}
		}.start();
	}

	/** Sends the item; null when the server took it, else its message. */
	private String upload(SoftInfo info, String userId) throws Exception {
		// Sends the most specific class chosen: the section if it is not "0", else the chapter,
		// else the textbook. For example, node "0" with chapter "57" gives classid 57.
		String classId = !"0".equals(info.getNodeId()) ? info.getNodeId()
				: !"0".equals(info.getChapterId()) ? info.getChapterId() : info.getVersion();
		ContentType text = ContentType.create("text/plain", Charset.forName("UTF-8"));
		File file = new File(info.getAccessory());
		MultipartEntityBuilder builder = MultipartEntityBuilder.create()
				.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(Charset.forName("UTF-8"));
		builder.addTextBody("userid", userId, text);
		builder.addTextBody("title", info.getTitle(), text);
		builder.addTextBody("classid", classId, text);
		builder.addTextBody("abstract", info.getAbstract(), text);
		builder.addBinaryBody("file", file, ContentType.APPLICATION_OCTET_STREAM, file.getName());
		HttpPost post = new HttpPost(UPLOAD_URL);
		post.setEntity(builder.build());
		HttpResponse response = new DefaultHttpClient().execute(post);
		String body = EntityUtils.toString(response.getEntity(), "UTF-8");
		// Success is decided by finding this exact tag text anywhere in the reply body.
		if (body.contains("<success>True</success>")) {
			return null;
		}
		int start = body.indexOf("<msg>");
		// Returns the text between <msg> and </msg>, or a generic message when the reply has no
		// <msg>.
		return start < 0 ? "上传失败" : body.substring(start + 5, body.indexOf("</msg>"));
	}
}
