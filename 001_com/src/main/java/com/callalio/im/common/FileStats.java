/*
 * Walks directories recursively to count files or sum their byte lengths, and formats a byte count
 * with two decimals in binary units.
 */
package com.callalio.im.common;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件统计：目录下文件个数、目录/文件大小及大小的显示文字
 */
public class FileStats {

	/** 目录下（含子目录）文件的个数 */
	public long countFiles(File dir) {
		long count = 0;
		File[] files = dir.listFiles();
		// listFiles gives null for a non-directory or an unreadable one, which counts as 0.
		if (files == null) {
			return 0;
		}
		for (File f : files) {
			count += f.isDirectory() ? countFiles(f) : 1;
		}
		return count;
	}

	/** 目录下（含子目录）所有文件的字节数 */
	public long dirSize(File dir) throws Exception {
		long size = 0;
		File[] files = dir.listFiles();
		if (files == null) {
			return 0;
		}
		for (File f : files) {
			size += f.isDirectory() ? dirSize(f) : f.length();
		}
		return size;
	}

	/** 文件的字节数 */
	public long fileLength(File file) {
		return file.length();
	}

	/** 字节数转为 B/KB/MB/GB 文字 */
	public String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("#.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			// Each unit is 1024 times the one below. For example, 1536 bytes gives 1.50KB, and
			// sizes of 1073741824 bytes and above stay in GB.
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1073741824) {
			return df.format((double) size / 1048576) + "MB";
		}
		return df.format((double) size / 1073741824) + "GB";
	}
}
