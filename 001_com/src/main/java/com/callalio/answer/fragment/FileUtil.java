/*
 * Creates files and directories under the external storage root and copies an InputStream into a
 * new file there. SDPath is static: the constructor sets it, and isFileExist also fills it when it
 * is still null. The instance methods therefore rely on a constructed FileUtil.
 */
package com.callalio.answer.fragment;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class FileUtil {
	/**
	 * Root path ending in "/"; names passed to the methods are appended to it directly.
	 */
	private static String SDPath;
	public FileUtil() {
		// 得到当前外部存储设备的目录
		SDPath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/";
	}

	public File createSDFile(String fileName) {
		File file = new File(SDPath + fileName);
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return file;
	}

	public File createSDDir(String dirName) {
		File dir = new File(SDPath + dirName);
		dir.mkdir();
		return dir;
	}
	public static boolean isFileExist(String fileName) {
		if(SDPath == null){
			SDPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/";
		}
		File file = new File(SDPath + fileName);
		return file.exists();
	}

	public File writeToSDfromInput(String path, String fileName,
			InputStream input) {
		OutputStream outStream = null;
		// The file is created first; if copying or closing fails it is deleted and null is
		// returned. The input stream is never closed here.
		File file = createSDFile(path + fileName);
		try {
			outStream = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);

			}
			outStream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			file.delete();
			file = null;
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			file = null;
		}finally{
			if(outStream!=null){
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					if(file!=null){
						file.delete();
						file = null;
					}
				}
			}
		}
		return file;
	}
}
