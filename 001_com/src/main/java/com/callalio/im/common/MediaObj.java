/*
 * Mutable holder for one media file's path, kind and two bitmaps; the constructor starts both
 * bitmaps null and the path empty.
 */
package com.callalio.im.common;

import android.graphics.Bitmap;

public class MediaObj
{
	public MediaObj()
	{
		fileBitmap = null;
		filePath = "";
		fileKind = 0;

		perfectBitmap = null;
	}
	
	/**
	 * 文件所对应的图标 
	 */
	public Bitmap fileBitmap;
	
	/**
	 * 文件路径
	 */
	public String filePath;
	
	/**
	 * 文件种类
	 */
	public int fileKind;

	/**
	 * 媒体图标
	 */
	public Bitmap perfectBitmap;
}
