package com.callalio.im.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;

/** Bitmaps read from files, scaled down where asked. */
public class ImageHelper {
	private static final int SMALL_SIZE = 480;

	public static Bitmap LoadBitmapFromFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** Reads the picture sampled down so that it fits width x height. */
	public static Bitmap ReadBitmapByfileName(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (width > 0 && height > 0 && (opts.outWidth / (sample * 2) >= width || opts.outHeight / (sample * 2) >= height))
			sample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** Shrinks the picture file in place (JPEG) so that it fits SMALL_SIZE x SMALL_SIZE; returns the bitmap. */
	public static Bitmap getSmallBitmapFile(String path) {
		Bitmap bmp = ReadBitmapByfileName(path, SMALL_SIZE, SMALL_SIZE);
		if (bmp == null)
			return null;
		try {
			FileOutputStream out = new FileOutputStream(path);
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}
}
