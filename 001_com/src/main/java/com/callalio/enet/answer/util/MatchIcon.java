/*
 * Maps a file extension and an icon-size selector to an Android drawable resource id, or 0 when
 * there is no match. Selector 0 picks from the plain page_white_* drawables and selector 1 from
 * the matching *_m drawables, with the same extension groups in both branches. SoftListAdapter
 * calls it with selector 0 and skips setting the image when the result is 0.
 */
package com.callalio.enet.answer.util;

import com.callalio.enet2.R;

public class MatchIcon{

	//图形资源id
	public static int FileTypeImage(String ExtName, int sizeType){ // EXTName：文件扩展名（小写），由sizeType返回对应的图标
		// Despite its name this holds an int resource id, not a string, and each branch below
		// assigns it exactly once.
		int strImgName;
		if(sizeType == 0){
				// Extension groups: jpg, gif, png and bmp share the picture icon; swf gets flash;
				// rm, rmvb, mp3, wav, mid, avi, mpg, mpeg, asf and wma all share the camera icon,
				// audio formats included; rar and zip share compressed; doc and docx share word;
				// xls and xlsx share excel; chm gets text; ppt and pptx share powerpoint; pdf gets
				// acrobat.
				if(ExtName.equals("jpg")){
						strImgName = R.drawable.page_white_picture;
					}else if(ExtName.equals("gif")){
						strImgName = R.drawable.page_white_picture;
					}else if(ExtName.equals("png")){
						strImgName = R.drawable.page_white_picture;
					}else if(ExtName.equals("bmp")){
						strImgName = R.drawable.page_white_picture;
					}else if(ExtName.equals("swf")){
						strImgName = R.drawable.page_white_flash;
					}else if(ExtName.equals("rm")){
						strImgName = R.drawable.page_white_camera;
					}else if(ExtName.equals("mp3")){
						strImgName = R.drawable.page_white_camera;
					}else if(ExtName.equals("wav")){
						strImgName = R.drawable.page_white_camera;
					}else if(ExtName.equals("mid")){
						strImgName = R.drawable.page_white_camera;
					}else if(ExtName.equals("avi")){
						strImgName = R.drawable.page_white_camera;
					}else if(ExtName.equals("mpg")){
						strImgName = R.drawable.page_white_camera;
					}else if(ExtName.equals("mpeg")){
						strImgName = R.drawable.page_white_camera;
					}else if(ExtName.equals("asf")){
						strImgName = R.drawable.page_white_camera;
					}else if(ExtName.equals("wma")){
						strImgName = R.drawable.page_white_camera;
					}else if(ExtName.equals("rmvb")){
						strImgName = R.drawable.page_white_camera;
					}else if(ExtName.equals("rar")){
						strImgName = R.drawable.page_white_compressed;
					}else if(ExtName.equals("zip")){
						strImgName = R.drawable.page_white_compressed;
					}else if(ExtName.equals("doc")){
						strImgName = R.drawable.page_white_word;
					}else if(ExtName.equals("docx")){
						strImgName = R.drawable.page_white_word;
					}else if(ExtName.equals("xls")){
						strImgName = R.drawable.page_white_excel;
					}else if(ExtName.equals("xlsx")){
						strImgName = R.drawable.page_white_excel;
					}else if(ExtName.equals("chm")){
						strImgName = R.drawable.page_white_text;
					}else if(ExtName.equals("ppt")){
						strImgName = R.drawable.page_white_powerpoint;
					}else if(ExtName.equals("pptx")){
						strImgName = R.drawable.page_white_powerpoint;
					}else if(ExtName.equals("pdf")){
						strImgName = R.drawable.page_white_acrobat;
						}else{
							// Any other extension, for example "txt" or the empty string, yields
							// 0.
							strImgName = 0;
						}
			}else if(sizeType == 1){
					// Same extension list and order as the selector 0 branch, each mapped to the
					// _m drawable of its group, so adding or regrouping an extension means
					// changing both branches to keep them in step.
					if(ExtName.equals("jpg")){
						strImgName = R.drawable.page_white_picture_m;
					}else if(ExtName.equals("gif")){
							strImgName = R.drawable.page_white_picture_m;
					}else if(ExtName.equals("png")){
							strImgName = R.drawable.page_white_picture_m;
					}else if(ExtName.equals("bmp")){
							strImgName = R.drawable.page_white_picture_m;
					}else if(ExtName.equals("swf")){
							strImgName = R.drawable.page_white_flash_m;
					}else if(ExtName.equals("rm")){
							strImgName = R.drawable.page_white_camera_m;
					}else if(ExtName.equals("mp3")){
							strImgName = R.drawable.page_white_camera_m;
					}else if(ExtName.equals("wav")){
							strImgName = R.drawable.page_white_camera_m;
					}else if(ExtName.equals("mid")){
							strImgName = R.drawable.page_white_camera_m;
					}else if(ExtName.equals("avi")){
							strImgName = R.drawable.page_white_camera_m;
					}else if(ExtName.equals("mpg")){
							strImgName = R.drawable.page_white_camera_m;
					}else if(ExtName.equals("mpeg")){
							strImgName = R.drawable.page_white_camera_m;
					}else if(ExtName.equals("asf")){
							strImgName = R.drawable.page_white_camera_m;
					}else if(ExtName.equals("wma")){
							strImgName = R.drawable.page_white_camera_m;
					}else if(ExtName.equals("rmvb")){
							strImgName = R.drawable.page_white_camera_m;
					}else if(ExtName.equals("rar")){
							strImgName = R.drawable.page_white_compressed_m;
					}else if(ExtName.equals("zip")){
							strImgName = R.drawable.page_white_compressed_m;
					}else if(ExtName.equals("doc")){
							strImgName = R.drawable.page_white_word_m;
					}else if(ExtName.equals("docx")){
							strImgName = R.drawable.page_white_word_m;
					}else if(ExtName.equals("xls")){
							strImgName = R.drawable.page_white_excel_m;
					}else if(ExtName.equals("xlsx")){
							strImgName = R.drawable.page_white_excel_m;
					}else if(ExtName.equals("chm")){
							strImgName = R.drawable.page_white_text_m;
					}else if(ExtName.equals("ppt")){
							strImgName = R.drawable.page_white_powerpoint_m;
					}else if(ExtName.equals("pptx")){
							strImgName = R.drawable.page_white_powerpoint_m;
					}else if(ExtName.equals("pdf")){
							strImgName = R.drawable.page_white_acrobat_m;
					}else{
							strImgName = 0;
					}
			}else{
					// A selector such as 2 or -1 yields 0 for every extension.
					strImgName = 0;
			}
		return strImgName;
	}
}
