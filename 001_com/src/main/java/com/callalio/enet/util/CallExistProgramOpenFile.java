/*
 * Keeps the context and path given at construction. Each openFile call builds a new intent and
 * shows a toast, rather than failing, when no app can handle it.
 */
package com.callalio.enet.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

/**
 * 用手机上已有的程序打开一个文件：按扩展名取 MIME 类型，发出 ACTION_VIEW。
 */
public class CallExistProgramOpenFile {
	private Context context;
	private String path;

	public CallExistProgramOpenFile(Context context, String path) {
		this.context = context;
		this.path = path;
	}

	public void openFile() {
		File file = new File(path);
		String name = file.getName();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				name.substring(name.lastIndexOf(".") + 1).toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Lets the start work even when context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以打开此文件的程序", Toast.LENGTH_SHORT).show();
		}
	}
}
