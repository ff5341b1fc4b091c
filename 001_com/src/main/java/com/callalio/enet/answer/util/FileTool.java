package com.callalio.enet.answer.util;

import java.io.File;

/**
 * File helpers of the answer screens.
 */
public class FileTool {

	/** Deletes the file at the path; returns whether it was there and is gone. */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.isFile() && file.delete();
	}
}
