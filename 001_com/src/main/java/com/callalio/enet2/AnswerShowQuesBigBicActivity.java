/*
 * Shows a picture file full screen: onCreate reads a file path from the launching intent's "path"
 * extra, decodes that file into a bitmap held in a field, and displays it with a toast hint. A tap
 * on the image finishes the activity and recycles the bitmap, and onDestroy recycles it as well
 * and clears the static activity reference.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 本类用于点击答案板是，可以放大图片答案板
 */
public class AnswerShowQuesBigBicActivity extends Activity {

	Bitmap bitmap;
	/**
	 * Set to the newest instance in onCreate and cleared in onDestroy only if it still points at
	 * this instance, so an older instance destroyed later does not wipe a newer one.
	 */
	public static AnswerShowQuesBigBicActivity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_photo_entry);
		activity = this;
		String picName = getIntent().getExtras().getString("path");
		ImageView imgView = (ImageView) findViewById(R.id.large_image);
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		int width = imgView.getLayoutParams().width;
		int width1 = display.getWidth();
		// Stretches the image view to at least the full display width.
		imgView.setMinimumWidth(width1);
		InputStream fis = null;
		try {
			fis = new FileInputStream(picName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		bitmap = BitmapFactory.decodeStream(fis, null, options);
		if (fis != null) {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		imgView.setImageBitmap(bitmap);
		// 放大图片之后，提示点击图片返回
		Toast toast = Toast.makeText(this, "点击图片返回", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();

		/**
		 * 点击图片返回
		 */
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				AnswerShowQuesBigBicActivity.this.finish();
				//再次释放掉bitmap内存
				if (bitmap != null) {
					((ImageView) paramView).setImageBitmap(null);
					bitmap.recycle();
					System.out.println("释放bitmap缓存");
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		if(bitmap!=null){
			bitmap.recycle();
			System.out.println("释放bitmap缓存");
		}
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}
}
