/*
 * Creates files and folders under the external storage root and copies an InputStream into a new
 * file there. The root path lives in a static field that the constructor sets. The static
 * existence check also sets it if it is still null, so the instance methods depend on an object
 * having been constructed first.
 */
package com.callalio.answer.fragment;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class FileUtils {
	/**
	 * Absolute external storage path ending in "/". Every method prepends it to the name it is
	 * given.
	 */
	private static String SDPath;

	public FileUtils() {
		// 得到当前外部存储设备的目录
		SDPath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/";
	}

	// 在SD卡上创建文件
	public File createSDFile(String fileName) {
		File file = new File(SDPath + fileName);
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	// 在SD卡上创建目录
	public File createSDDir(String dirName) {
		File dir = new File(SDPath + dirName);
		dir.mkdir();
		return dir;
	}

	// 判断文件是否存在
	public static boolean isFileExist(String fileName) {
		if(FileUtils.SDPath==null)
		{
			FileUtils.SDPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/";
		}
		File file = new File(SDPath + fileName);
		return file.exists();
	}

	// 将一个InputStream里面的数据写入到SD卡中
	public File writeToSDfromInput(String path, String fileName,
			InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			// path and fileName are joined with no separator added. No parent folder is created
			// here, so if the folder is missing, creation fails, the stream cannot open, and null
			// is returned.
			file = createSDFile(path + fileName);
			output = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int temp;
			while ((temp = input.read(buffer)) != -1) {
				output.write(buffer, 0, temp);
			}
			output.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			file = null;
		} catch (IOException e) {
			e.printStackTrace();
			// On a read or write failure the partly written file is deleted and null is returned,
			// so callers never get a truncated file.
			file.delete();
			file = null;
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
}
