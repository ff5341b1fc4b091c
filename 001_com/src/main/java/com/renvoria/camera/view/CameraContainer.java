package com.renvoria.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The camera screen's preview area: takes photos and videos into a folder under external storage
 * named by setRootPath. The last photo's path and its thumbnail's path are kept for the screens
 * that show it next (getImagePath, getThumbnailPath).
 */
public class CameraContainer extends FrameLayout {

	/** Told when a photo is saved, and again when its thumbnail is ready. */
	public interface TakePictureListener {
		void onTakePictureEnd(Bitmap bm);

		void onAnimtionEnd(Bitmap bm, boolean isVideo);
	}

	private static String imagePath;
	private static String thumbnailPath;

	private final CameraView cameraView;
	private String rootPath = "camera";
	private Camera.AutoFocusCallback autoFocusCallback;
	private boolean waterMark = false;
	private String videoPath;

	public CameraContainer(Context context) {
		this(context, null);
	}

	public CameraContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		cameraView = new CameraView(context);
		addView(cameraView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public static String getImagePath() {
		return imagePath;
	}

	public static void setImagePath(String path) {
		imagePath = path;
	}

	public static String getThumbnailPath() {
		return thumbnailPath;
	}

	public static void setThumbnailPath(String path) {
		thumbnailPath = path;
	}

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	public void setAutoFocusCallback(Camera.AutoFocusCallback callback) {
		this.autoFocusCallback = callback;
	}

	public CameraView.FlashMode getFlashMode() {
		return cameraView.getFlashMode();
	}

	public void setFlashMode(CameraView.FlashMode flashMode) {
		cameraView.setFlashMode(flashMode);
	}

	public void switchCamera() {
		cameraView.switchCamera();
	}

	/** Turns the time stamp printed on the next photos on or off. */
	public void setWaterMark() {
		waterMark = !waterMark;
	}

	/** Photo (zoom 0) or video mode zoom; a running video recording stops. */
	public void switchMode(int zoom) {
		cameraView.stopRecord();
		cameraView.setZoom(zoom);
	}

	/** Sets the zoom and focuses again; the focus callback hears the result. */
	public void switchModeInit(int zoom) {
		cameraView.setZoom(zoom);
		Camera camera = cameraView.camera();
		if (camera != null && autoFocusCallback != null) {
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				autoFocusCallback.onAutoFocus(false, camera);
			}
		}
	}

	/** Takes a photo, saves it and its thumbnail, then tells the listener. */
	public void takePicture(final TakePictureListener listener) {
		Camera camera = cameraView.camera();
		if (camera == null) {
			Toast.makeText(getContext(), "无法打开相机", Toast.LENGTH_SHORT).show();
			return;
		}
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				Bitmap bm = save(data);
				listener.onTakePictureEnd(bm);
				listener.onAnimtionEnd(bm, false);
				camera.startPreview();
			}
		});
	}

	private Bitmap save(byte[] data) {
		String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
		File dir = folder("image");
		File thumbDir = folder("thumbnail");
		File image = new File(dir, name + ".jpg");
		File thumb = new File(thumbDir, name + ".jpg");
		Bitmap bm = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
		try {
			FileOutputStream out = new FileOutputStream(image);
			try {
				if (bm != null && waterMark) {
					bm = bm.copy(Bitmap.Config.ARGB_8888, true);
					Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					paint.setColor(Color.YELLOW);
					paint.setTextSize(Math.max(16, bm.getWidth() / 20));
					new Canvas(bm).drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()),
							10, bm.getHeight() - 10, paint);
					bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
				} else if (data != null) {
					out.write(data);
				}
			} finally {
				out.close();
			}
			imagePath = image.getAbsolutePath();
			if (bm != null) {
				FileOutputStream thumbOut = new FileOutputStream(thumb);
				try {
					ThumbnailUtils.extractThumbnail(bm, 213, 213).compress(Bitmap.CompressFormat.JPEG, 90, thumbOut);
				} finally {
					thumbOut.close();
				}
				thumbnailPath = thumb.getAbsolutePath();
			} else {
				thumbnailPath = null;
			}
		} catch (IOException e) {
			Toast.makeText(getContext(), "保存照片失败", Toast.LENGTH_SHORT).show();
		}
		return bm;
	}

	/** Starts a video recording; false when the camera refuses. */
	public boolean startRecord() {
		videoPath = new File(folder("video"), new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".mp4")
				.getAbsolutePath();
		return cameraView.startRecord(videoPath);
	}

	/** Stops a running recording and tells where the video was saved. */
	public void stopRecord(Context context) {
		if (cameraView.stopRecord()) {
			Toast.makeText(context, "视频已保存：" + videoPath, Toast.LENGTH_SHORT).show();
		}
	}

	private File folder(String kind) {
		File dir = new File(Environment.getExternalStorageDirectory(), "zxxkenet/" + rootPath + "/" + kind);
		dir.mkdirs();
		return dir;
	}

	@Override
	protected void onDetachedFromWindow() {
		cameraView.releaseCamera();
		super.onDetachedFromWindow();
	}
}
