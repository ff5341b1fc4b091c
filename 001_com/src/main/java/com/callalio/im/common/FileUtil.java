package com.callalio.im.common;

import android.os.Environment;

import com.callalio.im.base.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Folders and files on the SD card for the IM part. */
public class FileUtil {

	/** The SD card's root path, or "" when no card is mounted; also kept as Config.sdCardPath. */
	public static String getSDPath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return Config.sdCardPath = "";
		return Config.sdCardPath = Environment.getExternalStorageDirectory().getPath();
	}

	public static void CreateDirectory(String path) {
		new File(path).mkdirs();
	}

	public static boolean CopySdcardFile(String fromFile, String toFile) {
		try {
			InputStream in = new FileInputStream(fromFile);
			OutputStream out = new FileOutputStream(toFile);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
			out.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
