/*
 * Shows the photo at CameraContainer's current image path in an ImageControl and lets the user
 * rotate it, save a crop of it, or discard it. Confirming writes the cropped image back over that
 * same file as a JPEG and returns its path as "file_path" with RESULT_OK. Delete, and the back-key
 * dialog, remove both the image and its thumbnail and finish without a result. The header back
 * button finishes without deleting anything. Each rotation replaces the bitmap field and the shown
 * drawable, so rotations accumulate before the crop is taken.
 */
package com.callalio.askmodule.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvoria.FileOperateUtil;
import com.renvoria.album.view.ImageControl;
import com.renvoria.camera.view.CameraContainer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.renvoria.imageloader.displayer.MatrixBitmapDisplayer;
import com.callalio.enet.answer.util.ImageLoaderHelper;
import com.callalio.enet.modle.MyApplication;
import com.callalio.enet2.R;
import com.callalio.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class AlbumItemAty extends Activity implements View.OnClickListener {

	private String tag;
	private ImageView backView;
	private TextView okView, photoCountView;
	private View headerBar, bottomBar;
	private Button deleteButton, editButton;
	Bitmap bitmap;
	ImageControl imageControl;
	private ImageLoaderHelper imageLoader;
	private DisplayImageOptions optionsDisplay;
	private int defaultNo = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.addActivity(this);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.albumitem);
		imageLoader = ImageLoaderHelper.getInstance(this);

		DisplayImageOptions.Builder builder2 = new DisplayImageOptions.Builder();

		DisplayImageOptions displayImageOptions2 = builder2
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true)
				// 允许内存缓存
				.cacheOnDisk(false)
				// 不允许硬盘缓存
				.displayer(new MatrixBitmapDisplayer()).build();
		this.optionsDisplay = displayImageOptions2;

		backView = (ImageView) findViewById(R.id.header_bar_photo_back);
		okView = (TextView) findViewById(R.id.header_bar_ok);
		photoCountView = (TextView) findViewById(R.id.header_bar_photo_count);
		headerBar = findViewById(R.id.album_item_header_bar);
		bottomBar = findViewById(R.id.album_item_bottom_bar);
		deleteButton = (Button) findViewById(R.id.delete);
		editButton = (Button) findViewById(R.id.edit);

		backView.setOnClickListener(this);
		okView.setOnClickListener(this);
		photoCountView.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		editButton.setOnClickListener(this);

		tag = "test";
		String path = null;
		// Extras are absent when started with a bare intent, as CameraAty does, so path then stays
		// null.
		if (getIntent().getExtras() != null) {
			path = getIntent().getExtras().getString("path");
		}
		// The extra is only reduced to a base name for the log below. For "/x/img.1.jpg" the name
		// becomes "img.1", while the check for a dot past index 0 keeps a name like ".jpg" whole.
		if (path != null) {
			// 获得文件名
			File file = new File(path);
			path = file.getName();
			if (path.indexOf(".") > 0) {
				// 去除扩展名
				path = path.substring(0, path.lastIndexOf("."));
			}
		}

		imageControl = (ImageControl) findViewById(R.id.albumviewpager);
		Logger.log("***************" + path);
		// The shown image always comes from the shared capture path, not from the "path" extra.
		bitmap = loadBitmap(CameraContainer.getImagePath());
		imageControl.setDrawable(new BitmapDrawable(getResources(), bitmap), 300, 300);

	}

	/**
	 * Returns null if the file is missing, if decoding fails, or if a null path makes new File
	 * throw inside the try.
	 */
	private Bitmap loadBitmap(String path) {
		Bitmap retValue = null;

		BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
		try {
			if (new File(path).exists()) {

				retValue = BitmapFactory.decodeFile(path, bitmapFactoryOptions);

			}
		} catch (Exception e) {
			retValue = null;
		}

		return retValue;
	}

	/**
	 * bitmap格式转换流
	 */
	public ByteArrayOutputStream compressToStream(Bitmap bitmap) {
		// The whole JPEG is held in memory; the confirm handler copies its bytes into the file
		// stream.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 将Bitmap压缩成JPEG编码，质量为100%存储
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaves the captured files in place, unlike delete and the back key.
		case R.id.header_bar_photo_back:
			finish();
			break;
		case R.id.header_bar_ok:
			// The crop overwrites the original capture file rather than creating a new one.
			File mediaFile = new File(CameraContainer.getImagePath());
			bitmap = imageControl.getCropImage();
			try {
				FileOutputStream fs = new FileOutputStream(mediaFile);
				try {
					ByteArrayOutputStream baos = compressToStream(bitmap);
					fs.write(baos.toByteArray());
					fs.flush();
				} finally {
					fs.close();
				}
				Logger.log("大图" + mediaFile.getPath());
				Intent intent = new Intent();
				// 图片路径
				intent.putExtra("file_path", mediaFile.getPath());
				setResult(RESULT_OK, intent);
				finish();

			} catch (Exception e) {
				Logger.error("AlbumDetailAty", e.toString());
				Toast.makeText(AlbumItemAty.this, "解析图片失败", Toast.LENGTH_SHORT).show();

			}
			break;

		case R.id.delete:
			imageControl.setDrawable(null, 400, 150);
			// Failed deletions are only logged, and the activity finishes either way.
			boolean deleteResult = FileOperateUtil.deleteThumbFile(CameraContainer.getImagePath(), this);
			boolean deleteResult2 = FileOperateUtil.deleteThumbFile(CameraContainer.getThumbnailPath(), this);
			if (!deleteResult) {
				Logger.debug("AlbumDetailAty", CameraContainer.getImagePath());
			}
			if (!deleteResult2) {
				Logger.debug("AlbumDetailAty", CameraContainer.getThumbnailPath());
			}
			finish();
			break;
		case R.id.edit:
			// Each press turns the current bitmap another 90 degrees, so four presses bring it
			// back to the start.
			bitmap = rotateBitmap(bitmap, 90);
			imageControl.setDrawable(new BitmapDrawable(getResources(), bitmap), 400, 150);
			break;

		default:
			break;
		}
	}

	/**
	 * 将图片进行旋转
	 * 
	 * @param bitmap
	 *            需要旋转的图片的Bitmap
	 * @param orientation
	 *            旋转角度(单位为度)
	 * 
	 * @return 返回旋转后的Bitmap对象
	 */
	public Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
		float x = 0f;
		float y = 0f;
		Matrix m = new Matrix();
		// Worked case for 90 degrees on a 400×300 bitmap. Rotating about (200,150) leaves a
		// translation of (350,-50), and postTranslate(300-350, 0+50) moves it to (300,0). This
		// maps the corners (0,0) and (400,300) to (300,0) and (0,400), inside the new 300×400
		// bitmap.
		m.setRotate(orientation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);

		if (orientation == 90) {
			x = bitmap.getHeight();
		} else {
			x = bitmap.getHeight();
			y = bitmap.getWidth();
		}
		float[] values = new float[9];
		// values[2] and values[5] are the matrix's x and y translation, read after setRotate so
		// they can be cancelled out.
		m.getValues(values);
		m.postTranslate(x - values[2], y - values[5]);
		// Width and height are swapped, to fit the image after a quarter turn.
		Bitmap newBitmap = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		Paint paint = new Paint();
		canvas.drawBitmap(bitmap, m, paint);

		return newBitmap;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = false;
		// Returning true below consumes the key, so the activity stays open until the user
		// confirms.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("返回照片将会删除").setNegativeButton("点错了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					imageControl.setDrawable(null, 400, 150);
					// Each file is deleted only when its path is set; after deleting, the activity
					// finishes with no result.
					if (CameraContainer.getImagePath() != null) {
						FileOperateUtil.deleteThumbFile(CameraContainer.getImagePath(), AlbumItemAty.this);
					}
					if (CameraContainer.getThumbnailPath() != null) {
						FileOperateUtil.deleteThumbFile(CameraContainer.getThumbnailPath(), AlbumItemAty.this);
					}
					finish();
				}
			}).show();
			isBack = true;
		} else {
			isBack = super.onKeyDown(keyCode, event);
		}
		return isBack;
	}
}
