/*
 * Builds a vertical strip of image thumbnails. Call setPaths with the image file paths, then
 * setupViews. buildThum decodes each path, or a bundled placeholder when decoding fails, and crops
 * it to at most the screen width and a third of that width in height. setupViews adds one
 * ImageButton per bitmap, then a 20-pixel spacer. A touch release on a button opens ImageAty with
 * that button's path and sets the static isPlay flag.
 */
package com.callalio.enet.answer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callalio.enet2.ImageAty;
import com.callalio.enet2.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ThumbnailsWindows extends LinearLayout {
	private static final String TAG = "ThumbnailsWindows";
	private int widScreen;// 手机屏幕宽度
	private int heiScreen;// 手机屏幕高度
	/**
	 * Holds absolute image paths. Each thumbnail button's id is its index in this list, and the
	 * touch listener uses that index to look the path up.
	 */
	private ArrayList<String> paths = new ArrayList<String>();// 储存图片路径
	private ImageView imageView;// 定义一ImageView
	Bitmap bitmap2;
	private Context mContext;
	private ThumbnailsWindows instance;
	public static boolean isPlay = false;

	public ThumbnailsWindows(Context context) {
		super(context);
		mContext = context;
		instance = this;
		// getScreen casts the context to Activity, so this view must be created with an Activity
		// context. paths is still empty here, so this first setupViews call adds no thumbnails.
		getScreen(context);
		setupViews(true,0);
	}

	public ThumbnailsWindows(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		instance = this;
		getScreen(context);
		setupViews(true,0);
	}

	public void setupViews(boolean isClear, int where) {

		// Children are cleared first, so each call rebuilds the strip from the current paths
		// instead of appending to it.
		if (this.getChildCount() > 0) {
			this.removeAllViews();
		}
		imageView = (ImageView) LayoutInflater.from(getContext()).inflate(
				R.layout.original_photo, null).findViewById(
				R.id.original);

		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		try {
			bitmaps = buildThum(where);// 图片
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		}
		for (int j = 0; j < bitmaps.size(); j++) {

			Bitmap bm = bitmaps.get(j);// 获取图片

			Drawable drawable = new BitmapDrawable(bm);// 创建一个drawable对象

			ImageButton image = new ImageButton(mContext);// 创建一缩略图

			image.setBackgroundDrawable(drawable);// 为缩略图添加资源
			// The id equals the bitmap's position in paths, which links this button to its source
			// file.
			image.setId(j);// 为缩略图添加一ID

			// 获取原始图的长宽
			int width = bm.getWidth();
			int height = bm.getHeight();
			// 若缩略图的长宽小于预选值则放大
			if (height < widScreen / 3 && width <= widScreen) {
				// Small thumbnails get a 1.5x minimum size. On a 720-pixel-wide screen, a 200x100
				// bitmap (100 < 240, 200 <= 720) gets a minimum of 300x150.
				height = (int) (height * (1.5f));
				width = (int) (width * (1.5f));
			}

			// 设置缩略图大小
			image.setMinimumWidth(width);
			image.setMinimumHeight(height);
			ImageView divider = new ImageView(mContext);
			divider.setMinimumHeight(20);
			addView(image);
			addView(divider);

			image.setOnTouchListener(listener);
		}
	}

	/**
	 * 用于触屏监听
	 */
	View.OnTouchListener listener = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_UP) {
				isPlay = true;
				// The view id is used as an index into paths, so paths must not change between
				// setupViews and a touch.
				if (!paths.isEmpty()) {
					String path = paths.get(v.getId());// 获取选中图片的路径
					Intent intent = new Intent(mContext, ImageAty.class);
					intent.putExtra("filePath", path);
					mContext.startActivity(intent);
				}
			}
			// Returning false leaves the event unconsumed, so the button still handles it
			// normally.
			return false;
		}
	};

	@SuppressWarnings("deprecation")
	private void getScreen(Context mContext) {
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		widScreen = display.getWidth();
		heiScreen = display.getHeight();
	}

	private ArrayList<String> imagePath(File file) {

		ArrayList<String> list = new ArrayList<String>();
		File[] files = file.listFiles();
		for (File f : files) {
			list.add(f.getAbsolutePath());
		}

		// Sorting is lexicographic, so 10.jpg comes before 2.jpg.
		Collections.sort(list);
		return list;
	}

	public List<Bitmap> buildThum(int where) throws FileNotFoundException {
		Map<Integer, SoftReference<Bitmap>> imageCache = new TreeMap<Integer, SoftReference<Bitmap>>();
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();

		if (!paths.isEmpty()) {
			for (int i = 0; i < paths.size(); i++) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;// 只读取图片大小，而不读取文件
				options.inJustDecodeBounds = false;
				try {
					// A failed decode or an OutOfMemoryError leaves bitmap2 null, which selects
					// the bundled placeholder below.
					bitmap2 = BitmapFactory.decodeFile(paths.get(i));
				} catch (OutOfMemoryError e) {
					bitmap2 = null;
				}
				if (bitmap2 == null) {// 图片无法读取时使用默认图片
					InputStream is = getResources().openRawResource(R.drawable.icon_pic_question);
					BitmapDrawable bd = new BitmapDrawable(is);
					try {
						is.close();
					} catch (IOException e) {
					}
					bitmap2 = bd.getBitmap();
				}
				int width = bitmap2.getWidth();
				int height = bitmap2.getHeight();
				// Crops from the top-left corner to at most a third of the screen width in height
				// and the full screen width in width. On a 720-pixel screen a 1000x600 image
				// becomes 720x240.
				if (height >= widScreen / 3 && height >= widScreen / 3) {
					height = widScreen / 3;
				}
				if (width >= widScreen && width >= widScreen) {
					width = widScreen;
				}
				 bitmap2 = Bitmap.createBitmap(bitmap2, 0, 0, width, height);
				bitmaps.add(bitmap2);
			}
		}
		return bitmaps;
	}

	public void setPaths(ArrayList<String> list) {
		paths.clear();
		paths.addAll(list);
	}
}
