/*
 * Wraps OfficeHelper calls that read Word and PowerPoint files. Each method catches any Exception,
 * prints its stack trace and returns a fallback value instead of throwing.
 */
package com.callalio.enet.util;

import com.callalio.office.OfficeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子资源读取
 */
public class ReadDownedFile {

	private OfficeHelper oh = new OfficeHelper();

	/**
	 * doc文档读取
	 * 
	 * @param path
	 *            路径
	 * @param fileName
	 *            文件名
	 * @param pageLength
	 *            大小
	 * @param num
	 *            页码
	 * @param screenW
	 *            屏幕宽度
	 * @return file:// 形式的文档路径
	 */
	public String ReadDOC(String path, String fileName, int pageLength,
			int num, int screenW) {
		String resultPath = "";
		try {
			resultPath = oh.getWordAndStyle(path, fileName, pageLength, num,
					screenW);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "file://" + resultPath;

	}

	public int ReadOtherDOC(String path, String fileName,
			int pageLength, int num, int screenW) {
		// Stays 0 when the helper throws, and ReadPageDOC falls back the same way.
		int pageMax = 0;
		try {
			pageMax = oh.getAddWordAndStyle(path, fileName, pageLength, num,
					screenW);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return pageMax;
	}

	public int ReadPageDOC(String fileName, int pageLength) {
		int pageNum = 0;
		try {
			pageNum = oh.getDOCPage(fileName, pageLength);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return pageNum;
	}

	/**
	 * PPT文档读取
	 * 
	 * @param path
	 * @return
	 */
	public List<String> ReadPPT(String path) {
		// Stays null if pptParse throws, so callers must check for null before using the slide
		// list.
		List<String> list = null;
		try {
			ArrayList<String> al = oh.pptParse(path);
			list = al;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}
}
