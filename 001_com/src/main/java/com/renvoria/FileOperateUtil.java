package com.renvoria;

import android.content.Context;

import java.io.File;

/** Removing the photos and thumbnails the camera saved. */
public class FileOperateUtil {
	/** Deletes the file at path; true when it existed and was deleted. */
	public static boolean deleteThumbFile(String path, Context context) {
		if (path == null) return false;
		File file = new File(path);
		return file.exists() && file.delete();
	}
}
