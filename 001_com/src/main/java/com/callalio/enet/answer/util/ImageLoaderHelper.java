/*
 * Wraps the Universal Image Loader's singleton ImageLoader in a lazily created helper. The helper
 * configures the loader once with the application context and forwards display calls to it.
 */
package com.callalio.enet.answer.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ImageLoaderHelper {

	ImageLoader imageLoader = null;
	private static ImageLoaderHelper imgHelper = null; 

	private ImageLoaderHelper(Context context) { 
		imageLoader = ImageLoader.getInstance();
		// Uses the application context so the loader does not hold on to the caller's context.
		init(context.getApplicationContext()); 
	}
	
	/**
	 * Creates the helper on the first call; later calls return the same helper and ignore the
	 * context.
	 */
	public static ImageLoaderHelper getInstance(Context context) {
		 if (imgHelper == null) imgHelper = newInstance(context); 
		 return imgHelper; 
	}
	
	private synchronized static ImageLoaderHelper newInstance(Context context) { 
		return new ImageLoaderHelper(context); 
	}
	
	/**
	 * Uses lower thread priority, one cached size per image, MD5 disc file names and LIFO order so
	 * that the newest requests load first. The config is applied only if the loader is not yet
	 * initialized.
	 */
	public void init(Context context){
		//初始化配置
		ImageLoaderConfiguration config = new ImageLoaderConfiguration
		                      .Builder(context)
		                      .threadPriority(Thread.NORM_PRIORITY -2)
		                      .denyCacheImageMultipleSizesInMemory()
		                      .discCacheFileNameGenerator(new Md5FileNameGenerator())
		                      .tasksProcessingOrder(QueueProcessingType.LIFO) 
				              .build();
	
		if(!imageLoader.isInited()){
			imageLoader.init(config);
		}
	}
	
	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options){
		this.imageLoader.displayImage(uri, imageView, options);
	}

}
