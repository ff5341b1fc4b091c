/*
 * Maps a file extension to the drawable resource id of its file-type icon, with k choosing the
 * plain set (0) or the _m set (1). Both sets group the extensions the same way. Pictures, Flash,
 * audio and video, archives, Word, Excel, help, PowerPoint and PDF each get one icon, and anything
 * else gives 0.
 */
package com.callalio.enet.util;

import com.callalio.enet2.R;

/**
 * 图标匹配类
 */
public class MatchIcon {
	// k 为 0 时取普通图标，为 1 时取 _m 图标
	public static int FileTypeImage(String ExtName, int k) {

		// 0 is the result for an unknown extension or for any k other than 0 or 1. In the latter
		// case ExtName is never read, so even a null extension returns 0.
		int strImgName = 0;
		if (k == 0) {
			// Matching is exact and case-sensitive through equals, so "JPG" or ".jpg" return 0,
			// and a null ExtName throws NullPointerException here.
			if (ExtName.equals("jpg")) {
				strImgName = R.drawable.page_white_picture;
			} else if (ExtName.equals("gif")) {
				strImgName = R.drawable.page_white_picture;
			} else if (ExtName.equals("png")) {
				strImgName = R.drawable.page_white_picture;
			} else if (ExtName.equals("bmp")) {
				strImgName = R.drawable.page_white_picture;
			} else if (ExtName.equals("swf")) {
				strImgName = R.drawable.page_white_flash;
			} else if (ExtName.equals("rm")) {
				// Audio and video extensions alike, from rm through rmvb, share the camera icon.
				strImgName = R.drawable.page_white_camera;
			} else if (ExtName.equals("mp3")) {
				strImgName = R.drawable.page_white_camera;
			} else if (ExtName.equals("wav")) {
				strImgName = R.drawable.page_white_camera;
			} else if (ExtName.equals("mid")) {
				strImgName = R.drawable.page_white_camera;
			} else if (ExtName.equals("avi")) {
				strImgName = R.drawable.page_white_camera;
			} else if (ExtName.equals("mpg")) {
				strImgName = R.drawable.page_white_camera;
			} else if (ExtName.equals("mpeg")) {
				strImgName = R.drawable.page_white_camera;
			} else if (ExtName.equals("asf")) {
				strImgName = R.drawable.page_white_camera;
			} else if (ExtName.equals("wma")) {
				strImgName = R.drawable.page_white_camera;
			} else if (ExtName.equals("rmvb")) {
				strImgName = R.drawable.page_white_camera;
			} else if (ExtName.equals("rar")) {
				// rar and zip share the compressed icon. Each Word, Excel and PowerPoint pair
				// (doc/docx, xls/xlsx, ppt/pptx) shares one icon, and chm uses the text icon.
				strImgName = R.drawable.page_white_compressed;
			} else if (ExtName.equals("zip")) {
				strImgName = R.drawable.page_white_compressed;
			} else if (ExtName.equals("doc")) {
				strImgName = R.drawable.page_white_word;
			} else if (ExtName.equals("docx")) {
				strImgName = R.drawable.page_white_word;
			} else if (ExtName.equals("xls")) {
				strImgName = R.drawable.page_white_excel;
			} else if (ExtName.equals("xlsx")) {
				strImgName = R.drawable.page_white_excel;
			} else if (ExtName.equals("chm")) {
				strImgName = R.drawable.page_white_text;
			} else if (ExtName.equals("ppt")) {
				strImgName = R.drawable.page_white_powerpoint;
			} else if (ExtName.equals("pptx")) {
				strImgName = R.drawable.page_white_powerpoint;
			} else if (ExtName.equals("pdf")) {
				strImgName = R.drawable.page_white_acrobat;
			} else {
				strImgName = 0;
			}
		} else if (k == 1) {
			// Uses the same extensions and grouping as the k == 0 branch, each mapped to its _m
			// variant. For example, ("docx", 1) returns page_white_word_m while ("docx", 0)
			// returns page_white_word.
			if (ExtName.equals("jpg")) {
				strImgName = R.drawable.page_white_picture_m;
			} else if (ExtName.equals("gif")) {
				strImgName = R.drawable.page_white_picture_m;
			} else if (ExtName.equals("png")) {
				strImgName = R.drawable.page_white_picture_m;
			} else if (ExtName.equals("bmp")) {
				strImgName = R.drawable.page_white_picture_m;
			} else if (ExtName.equals("swf")) {
				strImgName = R.drawable.page_white_flash_m;
			} else if (ExtName.equals("rm")) {
				strImgName = R.drawable.page_white_camera_m;
			} else if (ExtName.equals("mp3")) {
				strImgName = R.drawable.page_white_camera_m;
			} else if (ExtName.equals("wav")) {
				strImgName = R.drawable.page_white_camera_m;
			} else if (ExtName.equals("mid")) {
				strImgName = R.drawable.page_white_camera_m;
			} else if (ExtName.equals("avi")) {
				strImgName = R.drawable.page_white_camera_m;
			} else if (ExtName.equals("mpg")) {
				strImgName = R.drawable.page_white_camera_m;
			} else if (ExtName.equals("mpeg")) {
				strImgName = R.drawable.page_white_camera_m;
			} else if (ExtName.equals("asf")) {
				strImgName = R.drawable.page_white_camera_m;
			} else if (ExtName.equals("wma")) {
				strImgName = R.drawable.page_white_camera_m;
			} else if (ExtName.equals("rmvb")) {
				strImgName = R.drawable.page_white_camera_m;
			} else if (ExtName.equals("rar")) {
				strImgName = R.drawable.page_white_compressed_m;
			} else if (ExtName.equals("zip")) {
				strImgName = R.drawable.page_white_compressed_m;
			} else if (ExtName.equals("doc")) {
				strImgName = R.drawable.page_white_word_m;
			} else if (ExtName.equals("docx")) {
				strImgName = R.drawable.page_white_word_m;
			} else if (ExtName.equals("xls")) {
				strImgName = R.drawable.page_white_excel_m;
			} else if (ExtName.equals("xlsx")) {
				strImgName = R.drawable.page_white_excel_m;
			} else if (ExtName.equals("chm")) {
				strImgName = R.drawable.page_white_text_m;
			} else if (ExtName.equals("ppt")) {
				strImgName = R.drawable.page_white_powerpoint_m;
			} else if (ExtName.equals("pptx")) {
				strImgName = R.drawable.page_white_powerpoint_m;
			} else if (ExtName.equals("pdf")) {
				strImgName = R.drawable.page_white_acrobat_m;
			} else {
				strImgName = 0;
			}
		}

		// 0 is never a generated resource id, so callers have to check for it before using the
		// result as an icon.
		return strImgName;
	}
}
