/*
 * Fetches images over HTTP. One overload copies the response into a file and reports success; the
 * other decodes a Bitmap scaled down to fit an ImageView. The scaled decode reads the stream
 * twice, first for bounds only and then for pixels with a sample size from ImageSizeUtil, using
 * mark and reset on a buffered stream. Both catch every exception, print it, and return false or
 * null.
 */
package com.renvoria.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImgUtils
{

	//保存硬盘
	public static boolean downloadImgByUrl(String urlStr, File file)
	{
		FileOutputStream fos = null;
		InputStream is = null;
		try
		{
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();
			fos = new FileOutputStream(file);
			// Copies in 512-byte chunks until read returns -1; an exception at any step leads to a
			// false result.
			byte[] buf = new byte[512];
			int len = 0;
			while ((len = is.read(buf)) != -1)
			{
				fos.write(buf, 0, len);
			}
			fos.flush();
			return true;

		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				if (is != null)
					is.close();
			} catch (IOException e)
			{
			}
			try
			{
				if (fos != null)
					fos.close();
			} catch (IOException e)
			{
			}
		}
		return false;

	}

	public static Bitmap downloadImgByUrl(String urlStr, ImageView imageView)
	{
		FileOutputStream fos = null;
		InputStream is = null;
		try
		{
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			is = new BufferedInputStream(conn.getInputStream());
			// The bounds-only decode consumes bytes, so the mark with Integer.MAX_VALUE lets reset
			// rewind to the start; the buffer may then hold the whole image.
			is.mark(Integer.MAX_VALUE); //设置 流的标志位。为了解决一次获不到信息流问题

			//在不加载至内存的情况下，获取Bitmap的属性信息
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			Bitmap bmp = BitmapFactory.decodeStream(is, null, opts);
			
			//获得imageview大小
			ImageSizeUtil.ImageSize imageViewSize = ImageSizeUtil.getImageViewSize(imageView);
			
			//获得图片压缩比
			opts.inSampleSize = ImageSizeUtil.caculateInSampleSize(opts, imageViewSize.width, imageViewSize.height);
			
			//重新将inJustDecodeBounds设置为false 以装载Bitmap
			opts.inJustDecodeBounds = false;
			is.reset();  //必须重载
			bmp = BitmapFactory.decodeStream(is, null, opts);

			conn.disconnect();
			return bmp;

		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				if (is != null)
					is.close();
			} catch (IOException e)
			{
			}
			try
			{
				if (fos != null)
					fos.close();
			} catch (IOException e)
			{
			}
		}
		return null;

	}
}
