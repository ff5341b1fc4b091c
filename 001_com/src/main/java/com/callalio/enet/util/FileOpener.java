/*
 * open() only calls the inherited openFile(), so the two do exactly the same.
 */
package com.callalio.enet.util;

import android.content.Context;

/**
 * CallExistProgramOpenFile 在另一版本调用者中的名字。
 */
public class FileOpener extends CallExistProgramOpenFile {

	public FileOpener(Context context, String path) {
		super(context, path);
	}

	public void open() {
		openFile();
	}
}
