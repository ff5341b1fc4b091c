/*
 * Wraps four OfficeHelper calls for reading downloaded documents, catching any exception, printing
 * its stack trace and returning a fallback value instead of throwing.
 */
package com.callalio.enet.answer.util;

import com.callalio.office.OfficeHelper;

import java.util.List;

public class ReadDownedFile {
	private OfficeHelper oh = new OfficeHelper();
	public String ReadDOC(String path, String fileName, int pageLength, int num, int screenW) {
		String localPath = "";
		try {
			localPath=oh.getWordAndStyle(path, fileName, pageLength, num, screenW);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "file://"+localPath;
	}
	public int ReadOtherDOC(String path, String fileName, int pageLength, int num, int screenW) {
		int pageMax = 0;
		try {
			pageMax=oh.getAddWordAndStyle(path, fileName, pageLength, num, screenW);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns 0 on failure, the same fallback ReadPageDOC uses.
		return pageMax;
	}
	public int ReadPageDOC(String fileName, int pageLength) {
		int pageNum = 0;
		try {
			pageNum=oh.getDOCPage(fileName, pageLength);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pageNum;
	}
	public List<String> ReadPPT(String path) {
		List<String> pptText = null;
		try {
			pptText = oh.pptParse(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when pptParse threw, so callers must check before iterating.
		return pptText;
	}
}
