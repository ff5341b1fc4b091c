/*
 * Runs a portrait camera screen that takes a photo, lets the user crop it with a draggable
 * rectangle if they choose, and saves it as a JPEG named from the "index" extra. onCreate opens
 * the camera through Preview, picks a 4:3 or 16:9 preview frame, and stacks the frame and the crop
 * overlay. Preview.surfaceChanged then picks a picture size and downsample factor, starts the
 * preview and starts an autofocus retry loop. The picture callback decodes the shot and posts it
 * to the handler, which rotates it, shows it and switches isCamFlag to review mode. In review mode
 * the buttons retake, toggle the crop overlay, or save through selectPic; the crop fields, focus
 * flags and chosen picture size are shared by the outer class, both inner views and the handler.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.enet.answer.util.Display;
import com.callalio.enet.util.XyLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class AnswerScanAty extends Activity {

	/**
	 * Owns the Camera, which its constructor opens; onDestroy releases it.
	 */
	private Preview preview;

	public boolean isHasCamera = true;
	/**
	 * When false, PicAutoFocus starts no autofocus and surfaceDestroyed skips stopPreview; it is
	 * cleared on capture and before every finish that leaves the screen.
	 */
	public boolean isFocus = true;// 点击相机、存储图片时，均停止对焦

	/**
	 * Counts autofocus callbacks in the current retry run; the callback resets it to 0 on success
	 * or when it reaches 5.
	 */
	public int focusCounter = 0;
	/**
	 * Picture size chosen in surfaceChanged, in the camera's landscape orientation; selectPic uses
	 * it to map screen coordinates onto the captured bitmap.
	 */
	private int picWidth;
	private int picHeight;

	private byte[] scanByteArray;
	public Bitmap bm;// 扫描图片
	private boolean isScreenShot = false;// 是否下方提示是截图的状态

	private boolean isCanOnClick = true;// 是否可以点击（主要用于防止连续两次点击）

	/**
	 * Downsample divisor used as inSampleSize when decoding the shot and again in selectPic's
	 * coordinate scaling; the inner setResolutionRatio sets it to 2, 4 or 8.
	 */
	private int multiple = 2;

	/**
	 * Built in onCreate from the "index" extra, e.g. index "3" gives "freeQuestion3.jpg"; a
	 * missing extra gives "freeQuestionnull.jpg" by string concatenation.
	 */
	private String imageName;
	private String index = "0";
	public static final String SELECT_PIC_FILE_NAME = "freeQuestion";

	private Button btnCancel;// 取消或重新拍摄
	private ImageButton btnTakePic;// 拍照
	private Button btnScreenShot;// 截图
	private TextView txtSelectImg;
	private TextView txtCameraImg;

	private SelectZoneView selectZoneView;
	private FrameLayout fraLayPreview;

	/**
	 * Pixel size of the preview frame; the width comes from the display and onCreate derives the
	 * height from flagScaleHW.
	 */
	private int showScanPicWidth = 320;
	private int showScanPicHeight = 480;

	/**
	 * Crop rectangle in preview-frame pixels, read by SelectZoneView.onDraw, changed by its
	 * onTouchEvent, and converted to bitmap pixels in selectPic.
	 */
	private int recX = 0;
	private int recY = 0;
	private int recWidth = 300;
	private int recHeight = 300;

	/**
	 * Set by the outer setResolutionRatio; it fixes the frame height and which aspect ratio the
	 * inner setResolutionRatio will accept.
	 */
	private int flagScaleHW = 1;// 1：4:3分辨率，2：16:9分辨率
	/**
	 * Becomes true once autofocus succeeds or five callbacks pass; it enables the shutter and
	 * turns the rectangle outline green.
	 */
	private boolean takePicFlag = false;// 拍照标识
	/**
	 * True in live camera mode, false after a shot is shown for review; the buttons, touch
	 * handlers and onDraw all branch on it.
	 */
	private boolean isCamFlag = true;// 是否开照相机

	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP; more than one can be set at once, so a touch
	 * near a corner resizes two edges together.
	 */
	private boolean canMoveLeftEdgeFlag = false;// 拖拽“裁剪框”的“左侧激活区”标识
	private boolean canMoveRightEdgeFlag = false;// 拖拽“裁剪框”的“右侧激活区”标识
	private boolean canMoveTopEdgeFlag = false;// 拖拽“裁剪框”的“顶部激活区”标识
	private boolean canMoveBottomEdgeFlag = false;// 拖拽“裁剪框”的“底部激活区”标识

	private boolean canMoveFlag = false;// 移动“裁剪框”标识

	/**
	 * Finger position relative to the rectangle's top-left corner, kept during a whole-rectangle
	 * drag so it does not jump to the finger.
	 */
	private int touchOffsetX = 0;
	private int touchOffsetY = 0;

	private TextView tvxy;// 打印相机尺寸

	// 拖拽“裁剪框”，必需首先点击选择区“框”（各边）的激活区域内，才能进行拖拽放大缩小“拖拽框”（离边框30个像素为激活区域）
	private int edgeTouchMargin = 30;
	/**
	 * Set once a picture size of the needed aspect ratio is accepted, by either
	 * setResolutionRatio; surfaceChanged finishes the activity if it is still false.
	 */
	private boolean isHaveH = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.scan_answer_quesion);
		btnCancel = (Button) findViewById(R.id.scan_btn_cancel);
		btnTakePic = (ImageButton) findViewById(R.id.scan_btn_takepic);
		btnScreenShot = (Button) findViewById(R.id.scan_btn_screenshot);
		txtSelectImg = (TextView) findViewById(R.id.scan_text_selectimg);
		txtCameraImg = (TextView) findViewById(R.id.scan_text_camera_img);

		index = getIntent().getStringExtra("index");
		imageName = SELECT_PIC_FILE_NAME + index + ".jpg";

		// The constructor opens the camera, so setResolutionRatio below can already read its
		// parameters.
		preview = new Preview(this);
		fraLayPreview = (FrameLayout) findViewById(R.id.scan_fram_preview);
		selectZoneView = new SelectZoneView(this);
		// Each tap restarts focus only when the previous run has finished and the camera is live;
		// returning false lets the view's own onTouchEvent handle the event too, which is where
		// crop drags happen.
		selectZoneView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				XyLog.e("onTouch", takePicFlag + ".." + isCamFlag);
				if (event.getAction() == MotionEvent.ACTION_DOWN) {// 点击按下
					if (takePicFlag && isCamFlag) {
						// Resetting the counter and clearing takePicFlag disables the shutter
						// until the new focus run reports back.
						focusCounter = 0;
						takePicFlag = false;
						preview.PicAutoFocus();
					}
				}
				return false;
			}
		});

		// While selectZoneView is invisible it gets no touches, so taps in camera mode land on the
		// preview.
		preview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				XyLog.e("onTouch", takePicFlag + ".." + isCamFlag);
				if (event.getAction() == MotionEvent.ACTION_DOWN) {// 点击按下
					if (takePicFlag && isCamFlag) {
						focusCounter = 0;
						takePicFlag = false;
						preview.PicAutoFocus();
					}
				}
				return false;
			}
		});
		showScanPicWidth = Display.getResolutionWidthInfo(this);
		// Runs after showScanPicWidth is read from the display, so its 4:3 threshold uses the
		// screen width.
		setResolutionRatio();

		// With a 720-pixel-wide screen, 4:3 gives a 960-pixel frame height and 16:9 gives 1280.
		if (flagScaleHW == 1) {// 1：4:3分辨率
			showScanPicHeight = showScanPicWidth * 4 / 3;
		} else if (flagScaleHW == 2) {// 2：16:9分辨率
			showScanPicHeight = showScanPicWidth * 16 / 9;
		}
		XyLog.e("宽高值", showScanPicWidth + "-//-" + showScanPicHeight);
		LayoutParams params = fraLayPreview.getLayoutParams();
		params.width = showScanPicWidth;
		params.height = showScanPicHeight;
		fraLayPreview.setLayoutParams(params);

		// Index 0 puts the preview below, so the crop overlay added next is drawn on top.
		fraLayPreview.addView(preview, 0);
		fraLayPreview.addView(selectZoneView);
		selectZoneView.setVisibility(View.INVISIBLE);
		fraLayPreview.invalidate();

		// 打印相机尺寸
		tvxy = new TextView(this);
		LayoutParams lp = new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		addContentView(tvxy, lp);
		tvxy.setVisibility(View.INVISIBLE);

		// Runs after showScanPicHeight is known, since the rectangle's initial recY depends on it.
		initData();
		// In camera mode this button cancels; after a shot the handler gives it a confirm image
		// and it saves through selectPic. Clearing isCanOnClick ignores a second tap, and
		// selectPic restores it only if saving fails.
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCanOnClick) {
					isCanOnClick = false;
					if (isCamFlag) {
						isFocus = false;
						AnswerFreePresentAty.isScreanShot = false;
						finish();
					} else {
						selectPic();
					}
				}
			}
		});
		btnTakePic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCanOnClick) {
					// In review mode the same button retakes, so the camera branch needs isCamFlag
					// true and the else branch handles the captured state.
					if (isCamFlag && (takePicFlag || focusCounter >= 5)) {// 确定“对焦成功”后或“对焦失败“次数大于5时候才可以点击
						isCanOnClick = false;
						// Leaving camera mode right away makes further shutter taps take the
						// retake branch instead of firing again.
						isCamFlag = false;
						isFocus = false;
						focusCounter = 0;
						preview.takePicture();
						btnScreenShot.setVisibility(View.VISIBLE);
					} else if (!isCamFlag) {
						isScreenShot = false;
						AnswerFreePresentAty.isScreanShot = false;
						btnScreenShot.setVisibility(View.INVISIBLE);
						// Releases the camera before starting a fresh instance of this activity,
						// whose Preview opens the camera again; the new instance gets the same
						// index.
						preview.camera.release();
						Intent intent = new Intent(AnswerScanAty.this,
								AnswerScanAty.class);
						intent.putExtra("index", index);
						finish();
						startActivity(intent);
					}
				}
			}
		});

		// Acts only in review mode. The first tap shows the crop rectangle and sets isScreenShot
		// so selectPic crops; the second tap hides it again so the whole image is saved.
		btnScreenShot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isCamFlag) {
					if (isScreenShot == false) {
						isScreenShot = true;
						btnScreenShot
								.setBackgroundResource(R.drawable.btn_scan_cancel_cut);
						btnTakePic.setVisibility(View.INVISIBLE);
						selectZoneView.setVisibility(View.VISIBLE);
					} else {
						isScreenShot = false;
						btnScreenShot
								.setBackgroundResource(R.drawable.btn_scan_cut);
						btnCancel.setVisibility(View.VISIBLE);
						btnTakePic.setVisibility(View.VISIBLE);
						selectZoneView.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
	}

	/**
	 * Scans the supported picture sizes for a 4:3 size whose width is at least 4/3 of the screen
	 * width; for a 720 screen the bar is 960, so 1280x960 qualifies (1280*3 == 960*4). If none
	 * qualifies it chooses 16:9. If reading parameters throws, flagScaleHW stays at its default of
	 * 1.
	 */
	public void setResolutionRatio() {
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Parameters parameters = preview.camera.getParameters();
			List<Size> pic = parameters.getSupportedPictureSizes();
			for (int i = 0; i < pic.size(); i++) {
				XyLog.print("2100~1900（4:3） ：" + i + "//// W=" + pic.get(i).width);
				int w = pic.get(i).width;
				int h = pic.get(i).height;
				if (w * 3 == h * 4) {
					if (w >= showScanPicWidth * 4 / 3) {
						flagScaleHW = 1;
						// This also satisfies the isHaveH check in surfaceChanged.
						isHaveH = true;
						XyLog.print("2100~1900（4:3） ：");
						break;
					}
					flagScaleHW = 2;
				}
			}
			// 没有找到合适的 拍摄设备4:3分辨率
			if (isHaveH == false) {
				flagScaleHW = 2;
				XyLog.print(" 没有合适 的 4:3 则查询 16:9");
			}

			pic.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 初始化值
	private void initData() {
		// Makes the rectangle 90% of the frame width with a 1/20 margin on each side, 300 pixels
		// tall and one fifth of the spare height down; for a 720x960 frame that gives x 36, y 132,
		// width 648.
		if (Display.getResolutionDensity(this) == 1) {
			recWidth = showScanPicWidth * 18 / 20;
			recHeight = 300;
		}

		recWidth = showScanPicWidth * 18 / 20;
		recX = showScanPicWidth / 20;
		recY = (showScanPicHeight - recHeight) / 5;
	}

	// 截取并保存拍摄的图片
	private void selectPic() {
		// Converts the crop rectangle from frame pixels to bitmap pixels and saves the crop or the
		// whole shot. bm was decoded at 1/multiple size and rotated 90 degrees, so its width is
		// about picHeight/multiple and its height about picWidth/multiple.
		int x = recX;
		int y = recY;
		int width = recWidth;
		int height = recHeight;

		XyLog.print("原始的值：");
		XyLog.print("scanBitmap.getWidth()为： " + bm.getWidth());
		XyLog.print("scanBitmap.getHeight()为： " + bm.getHeight());
		XyLog.print("x为： " + x);
		XyLog.print("y为： " + y);
		XyLog.print("width为： " + width);
		XyLog.print("height为： " + height);
		XyLog.print("x + width为： " + (x + width));
		XyLog.print("y + height为： " + (y + height));

		// Example: picHeight 1536, multiple 2, frame width 720 gives a factor of 1536/2/720 ≈
		// 1.067, so recX 36 becomes x 38.
		x = (int) (recX * (picHeight * 1.0 / multiple / showScanPicWidth));
		y = (int) (recY * (picWidth * 1.0 / multiple / showScanPicHeight));
		width = (int) (recWidth * (picHeight * 1.0 / multiple / showScanPicWidth));
		height = (int) (recHeight * (picWidth * 1.0 / multiple / showScanPicHeight));

		XyLog.print("转换后的值：");
		XyLog.print("scanBitmap.getWidth()为： " + bm.getWidth());
		XyLog.print("scanBitmap.getHeight()为： " + bm.getHeight());
		XyLog.print("x为： " + x);
		XyLog.print("y为： " + y);
		XyLog.print("width为： " + width);
		XyLog.print("height为： " + height);
		XyLog.print("x + width为： " + (x + width));
		XyLog.print("y + height为： " + (y + height));

		// Only the width and height are trimmed so the region ends at the bitmap's right and
		// bottom edges.
		if (x + width > bm.getWidth()) {
			width = bm.getWidth() - x;
		}
		if (y + height > bm.getHeight()) {
			height = bm.getHeight() - y;
		}
		// The rectangle is applied only while the crop overlay is on; otherwise the full rotated
		// shot is used.
		Bitmap tempBm = (isScreenShot ? Bitmap.createBitmap(bm, x, y, width,
				height) : bm);
		// Saves a mutable ARGB_8888 copy, so recycling it after saving leaves bm intact.
		Bitmap newBm = tempBm.copy(Config.ARGB_8888, true);

		XyLog.print("textViewH为：" + txtSelectImg.getHeight() + "////"
				+ txtCameraImg.getHeight());

		// The directory string ends with a separator because saveFile appends the file name to it
		// directly.
		boolean flag = saveFile(
				newBm,
				(Environment.getExternalStorageDirectory().getPath() + "/e网通/audio/"),
				imageName);
		XyLog.print("DataDirectory path：" + Environment.getDataDirectory().getPath() + "/e网通/audio/" + imageName);
		XyLog.print("DataDirectory name：" + Environment.getDataDirectory().getName() + "/e网通/audio/" + imageName);
		XyLog.print("ExternalStorageDirectory path："
				+ Environment.getExternalStorageDirectory().getPath() + "/e网通/audio/" + imageName);
		XyLog.print("ExternalStorageDirectory name："
				+ Environment.getExternalStorageDirectory().getName()+ "/e网通/audio/" + imageName);
		XyLog.print("RootDirectory path："
				+ Environment.getRootDirectory().getPath() + "/e网通/audio/" + imageName);
		XyLog.print("RootDirectory name："
				+ Environment.getRootDirectory().getName()+ "/e网通/audio/" + imageName);

		if (!newBm.isRecycled()) {
			newBm.recycle();
		}

		// On success it leaves the screen with the static flag set to true, unlike cancel and
		// back, which set it to false.
		if (flag) {
			isFocus = false;
			AnswerFreePresentAty.isScreanShot = true;
			finish();
		} else {
			// Re-enables the buttons so the user can try saving again.
			isCanOnClick = true;
		}

	}

	// 保存图片
	public boolean saveFile(Bitmap bm, String directory, String fileName) {
		// Creates the directory if needed, writes the bitmap as a quality-100 JPEG and returns
		// true only if compress, flush and close all finish without throwing. A
		// FileNotFoundException shows a toast; other exceptions are logged and return false.
		boolean flag = false;

		try {
			File dirFile = new File(directory);
			// 检查sd卡目录是否存在
			if (!dirFile.exists()) {

				// 目录不存在的情况下，创建目录。
				dirFile.mkdirs();
			}

			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(new File(directory + fileName)));
			bm.compress(CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			flag = true;

		} catch (FileNotFoundException e) {
			Toast.makeText(this, "文件不存在或SD卡不可用", Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Releases the camera opened by Preview so other apps can use it.
		if (isHasCamera) {// 有相机设备
			XyLog.e("onDestroy()", "onDestroy()执行");
			preview.camera.release();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back works like cancel: it stops the focus loop and clears the static flag before
		// finishing.
		if (KeyEvent.KEYCODE_BACK == keyCode) {// 返回
			XyLog.e("返回键", "返回");
			isFocus = false;
			AnswerFreePresentAty.isScreanShot = false;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void mToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * SurfaceView showing the live camera picture. Its surface callbacks attach the preview,
	 * choose the picture size and start focusing, and it also takes the picture.
	 */
	class Preview extends SurfaceView implements SurfaceHolder.Callback {

		private SurfaceHolder holder;
		private Camera camera;
		Canvas canvas;

		public Preview(Context context) {
			super(context);
			// Install a SurfaceHolder.Callback so we get notified when the
			// underlying surface is created and destroyed.
			XyLog.i("生命周期", "01");
			holder = getHolder();
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			camera = Camera.open();

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			XyLog.print("surfaceCreated 开始执行");
			try {
				// Attaches the camera output to this surface; any exception other than IOException
				// returns before the orientation is set.
				camera.setPreviewDisplay(holder);
			} catch (IOException exception) {
				XyLog.i("生命周期", "03");
				camera.release();
			} catch (Exception e) {
				XyLog.i("null", "03");
				return;
			}
			// 竖屏显示摄像（旋转了90度）默认手机是屏幕是横屏状态，所以（竖屏显示摄像）！！！！！！！

			camera.setDisplayOrientation(90);
			XyLog.print("surfaceCreated 执行结束");
		}

		public void surfaceDestroyed(SurfaceHolder destroyedHolder) {
			XyLog.print("surfaceDestroyed 开始执行");
			// Stops the preview only while focusing is still active.
			if (isFocus) {
				XyLog.i("生命周期", "04");
				camera.stopPreview();

			}
			XyLog.print("surfaceDestroyed 执行结束");
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w,
				int h) {
			if (isHasCamera) {// 有相机设备
				XyLog.print("surfaceChanged 开始执行" + w + "  " + h);
				try {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					Parameters parameters = camera.getParameters();
					parameters.getSupportedPreviewSizes();// 查询 预览 支持的 大小
					List<Size> pic = parameters.getSupportedPictureSizes();
					// First picks the size with the greatest height as a fallback; the ratio
					// search below may replace it.
					picWidth = 0;
					picHeight = 0;
					for (int i = 0; i < pic.size(); i++) {
						XyLog.print("Pic第 " + i + " 个height：" + pic.get(i).height);
						XyLog.print("Pic第 " + i + " 个width：" + pic.get(i).width);
						XyLog.print("   ");
						if (picHeight < pic.get(i).height) {// 选取最大面积（高度）的分辨率
							picHeight = pic.get(i).height;
							picWidth = pic.get(i).width;
						}
					}

					// Order is judged only from the first and last entries. Both branches walk
					// from the widest size to the narrowest, so the search stops at the widest
					// size the inner setResolutionRatio accepts into its narrower window.
					if (pic.get(0).width >= pic.get(pic.size() - 1).width) {// 按降序排列
						for (int i = 0; i < pic.size(); ++i) {
							if (setResolutionRatio(pic, i)) {
								break;
							}
						}
					} else {// 按升序排列
						for (int i = pic.size() - 1; i >= 0; --i) {
							if (setResolutionRatio(pic, i)) {
								break;
							}
						}
					}
					
					// No acceptable size was found for the chosen aspect ratio, so a toast is
					// shown and the screen closes.
					if (isHaveH == false){// 没有合适的分辨率
						XyLog.print("没有4:3的分辨率");
						mToast("没有4:3的分辨率");
						AnswerFreePresentAty.isScreanShot = false;
						finish();
					}

					pic.clear();
					XyLog.i("生命周期", "05H = " + picHeight + "  W = " + picWidth
							+ "//倍数" + multiple);
					// Applies the chosen size, starts the preview, then starts a fresh focus run
					// with the counter reset.
					parameters.setPictureSize(picWidth, picHeight);// 设置拍照的照片分辨率
					camera.setParameters(parameters);
					camera.startPreview();

					fraLayPreview.invalidate();

					// Fills the hidden debug TextView with the size the camera reports after
					// setParameters.
					tvxy.setText("拍摄大小:"
							+ String.valueOf(camera.getParameters()
									.getPictureSize().width)
							+ " x "
							+ String.valueOf(camera.getParameters()
									.getPictureSize().height));
					focusCounter = 0;
					PicAutoFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}

				XyLog.print("surfaceChanged 执行结束");
			}
		}

		/**
		 * Checks one size for the current aspect. For 4:3 the accepted window is width from W*4/3
		 * to W*4, W being the frame width. With W 720: 4160x3120 only updates picWidth and
		 * multiple, 2592x1944 is accepted with 2592*3/2880 = 2 giving multiple 4, and 1280x960
		 * would give 1 and so multiple 2.
		 */
		private boolean setResolutionRatio(List<Size> pic, int i) {
			if (flagScaleHW == 1) {
				if (pic.get(i).width * 3 == pic.get(i).height * 4) {// 4:3
					int h1 = pic.get(i).height;
					int w1 = pic.get(i).width;
					
					if (w1 >= showScanPicWidth * 4 / 3) {// 无论在大范围还是小范围内，都找最小的符合在范围内的4:3比例分辨率
						picHeight = h1;
						picWidth = w1;
						XyLog.print("Pic第 " + i + " 个height：" + pic.get(i).height);
						XyLog.print("Pic第 " + i + " 个width：" + pic.get(i).width);
						multiple = picWidth * 3 / (showScanPicWidth * 4);
						
						if (multiple > 5)
							multiple = 8;
						if (multiple <= 5)
							multiple = 4;
						XyLog.print(multiple + "//////");
						isHaveH = true;
						XyLog.print(picHeight + "-------" + showScanPicWidth);
					}
					if (w1 <= showScanPicWidth * 4){// 小范围内，可以选择4:3比例分辨率
						if (w1 >= showScanPicWidth * 4 / 3) {
							picHeight = h1;
							picWidth = w1;
							XyLog.print("Pic第 " + i + " 个height：" + pic.get(i).height);
							XyLog.print("Pic第 " + i + " 个width：" + pic.get(i).width);
							if (((picWidth * 3) % (showScanPicWidth * 4 * 2) >= 0)
									&& (picWidth * 3 / (showScanPicWidth * 4) >= 2))
								multiple = 4;
							else
								multiple = 2;
							XyLog.print(multiple + "//////");
							isHaveH = true;
							XyLog.print(picHeight + "-------" + showScanPicWidth);
							return true;
						}
					}
				}
			}
			
			if (flagScaleHW == 2) {
				if (pic.get(i).width * 9 == pic.get(i).height * 16) {// 16:9
					// picWidth and picHeight are overwritten for every 16:9 size checked,
					// including ones outside both windows.
					picHeight = pic.get(i).height;
					picWidth = pic.get(i).width;
					if (picWidth > showScanPicWidth * 16 / 9){// 无论在大范围还是小范围内，都找最小的符合在范围内的16:9比例分辨率
						XyLog.print("Pic第 " + i + " 个height：" + pic.get(i).height);
						XyLog.print("Pic第 " + i + " 个width：" + pic.get(i).width);
						multiple = picHeight * 9 / (showScanPicWidth * 16);
						if (multiple > 5)
							multiple = 8;
						if (multiple <= 5)
							multiple = 4;
						XyLog.print(multiple + "*******");
						isHaveH = true;
					}
					// The 16:9 window is W*16/9 < width <= W*16/3; with W 720, 1920x1080 passes
					// and 1920*9/11520 = 1 gives multiple 2.
					if (picWidth <= showScanPicWidth * 16 / 3
							&& picWidth > showScanPicWidth * 16 / 9) {// 小范围内也可以选择
																		// 16：9比例分辨率
						XyLog.print("Pic第 " + i + " 个height：" + pic.get(i).height);
						XyLog.print("Pic第 " + i + " 个width：" + pic.get(i).width);
						if ((picWidth * 9 / (showScanPicWidth * 16) >= 2)
								&& (picWidth * 9 / (showScanPicWidth * 16) % 2) > 0)
							multiple = 4;
						else
							multiple = 2;
						XyLog.print(multiple + "//////");
						isHaveH = true;
						return true;
					}
					// Only writes a log line and changes no state.
					if (pic.get(i).height * 9 / (showScanPicWidth * 8) > 0) {
						XyLog.print("16:9的"
								+ pic.get(i).height
								* 9
								/ (showScanPicWidth * 8)
								+ "  "
								+ pic.get(i).height
								% (pic.get(i).height * 9 / (showScanPicWidth * 8)));
					}
				}
			}
			
			return false;
		}

		// 相机边框（闪红、绿光提示）
		public void PicAutoFocus() {
			XyLog.print("PicAutoFocus 开始执行");
			fraLayPreview.invalidate();
			if (isFocus) {
				XyLog.i("生命周期", "06??????" + focusCounter);
				camera.autoFocus(new AutoFocusCallback() {

					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						focusCounter++;

						if (focusCounter >= 5) {// 超过5次
							takePicFlag = true;// 让拍照生效
							focusCounter = 0;
							fraLayPreview.invalidate();// 对焦框变为绿色
							Toast.makeText(AnswerScanAty.this,
									R.string.str_camera_focus_false, 3).show();
						} else {
							takePicFlag = false;// 不让拍照生效
							if (success) {
								focusCounter = 0;
								takePicFlag = true;// 让拍照生效
								fraLayPreview.invalidate();// 对焦框变为绿色
							} else {
								PicAutoFocus();
							}
						}
					}
				});
			}

			XyLog.print("PicAutoFocus 执行结束");
		}

		/**
		 * Fires only after focus has finished, and clears the flag first so a second call cannot
		 * start another capture.
		 */
		public void takePicture() {
			XyLog.i("生命周期", "07");
			if (takePicFlag) {
				takePicFlag = false;
				camera.takePicture(null, null, pictureCallback);
			}
		}

		// 照片保存
		private PictureCallback pictureCallback = new PictureCallback() {

			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// Decodes the JPEG at 1/multiple scale, e.g. 2592x1944 with multiple 4 becomes
				// 648x486, then posts message type 0 so the view switch happens in handleMessage.
				holder = null;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = multiple;
				bm = BitmapFactory.decodeByteArray(data, 0, data.length,
						options);
				XyLog.i("生命周期", "00");
				ByteArrayOutputStream bao = new ByteArrayOutputStream();
				scanByteArray = bao.toByteArray();

				Message msg = new Message();
				msg.getData().putInt("type", 0);
				handler.sendMessage(msg);
			}
		};
	}

	// 选区view
	private class SelectZoneView extends View {

		/**
		 * paint draws a red outline while focus is pending, paint2 a green one once takePicFlag is
		 * set, and paintL fills a translucent dark shade outside the rectangle.
		 */
		private Paint paint;
		private Paint paint2;
		private Paint paintL;

		private float left = 0;
		private float top = 0;
		private float right = 0;
		private float bottom = 0;
		/**
		 * Width of the touch band inside each edge; with edgeTouchMargin outside, each edge has a
		 * 60-pixel grab band.
		 */
		private int edgeZoneWidth = 30;
		private int minSelectZoneWidth = 70;
		private int minSelectZoneHeight = 70;

		public SelectZoneView(Context context) {
			super(context);

			paint = new Paint();
			paint.setARGB(200, 255, 0, 0);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3f);

			paint2 = new Paint();
			paint2.setARGB(200, 0, 255, 0);
			paint2.setStyle(Paint.Style.STROKE);
			paint2.setStrokeWidth(3f);

			paintL = new Paint();
			paintL.setARGB(100, 0, 0, 0);

		}

		@Override
		public void onDraw(Canvas canvas) {
			XyLog.print("123 的 onDraw 被执行了！");

			// Stores the drawn edges in left, top, right and bottom; onTouchEvent uses bottom and
			// right from the last draw as fixed anchors when the top or left edge is dragged.
			left = recX;
			top = recY;

			int h = canvas.getHeight();
			int w = canvas.getWidth();

			right = recX + recWidth;
			bottom = recY + recHeight;
			if (takePicFlag) {
				canvas.drawRect(left, top, right, bottom, paint2);
			} else {
				canvas.drawRect(left, top, right, bottom, paint);
			}

			// Both branches shade everything outside the rectangle, split into four strips in
			// different ways.
			if (isCamFlag) {// 相机
				// 相机界面的裁剪框范围
				canvas.drawRect(0, 0, left, h, paintL);
				canvas.drawRect(right, 0, w, h, paintL);
				canvas.drawRect(left, 0, right, top, paintL);
				canvas.drawRect(left, bottom, right, h, paintL);
			} else {
				// （裁剪状态）裁剪框范围的阴影及裁剪框范围
				canvas.drawRect(0, 0, left, h, paintL);
				canvas.drawRect(right, 0, w, h, paintL);
				canvas.drawRect(0, 0, w, top, paintL);
				canvas.drawRect(0, bottom, w, h, paintL);
			}
		}

		/**
		 * Handles crop gestures in review mode only. Returning true consumes ACTION_DOWN, which
		 * the view needs in order to receive the following move and up events.
		 */
		public boolean onTouchEvent(MotionEvent event) {
			XyLog.print("SelectZoneView 的 onTouchEvent 被执行了！");
			int x1 = (int) event.getX();
			int y1 = (int) event.getY();
			boolean isMove = true;

			XyLog.print("000_y1 : " + y1 + "  000_x1 : " + x1);

			if (event.getAction() == MotionEvent.ACTION_DOWN && !isCamFlag) {// 点击按下
				XyLog.print("---点击屏幕处理开始");

				// Each edge test checks one axis only: with recX 36 any touch with x between 6 and
				// 66 grabs the left edge, whatever its y.
				if ((x1 >= (recX - edgeTouchMargin))
						&& (x1 <= (recX + edgeZoneWidth))) {
					XyLog.print("---点击在“选择区”的左侧部分内");
					canMoveLeftEdgeFlag = true;
					isMove = false;
				}

				if ((x1 >= (recX + recWidth - edgeZoneWidth)
						&& x1 <= (recX + recWidth + edgeTouchMargin))) {
					XyLog.print("---点击在“选择区”的右侧部分内");
					canMoveRightEdgeFlag = true;
					isMove = false;
				}

				if ((y1 >= (recY - edgeTouchMargin))
						&& (y1 <= (recY + edgeZoneWidth))) {
					XyLog.print("---点击在“选择区”的上侧部分内");
					canMoveTopEdgeFlag = true;
					isMove = false;
				}

				if ((y1 >= (recY + recHeight - edgeZoneWidth))
						&& (y1 <= (recY + recHeight + edgeTouchMargin))) {
					XyLog.print("---点击在“选择区”的下侧部分内");
					canMoveBottomEdgeFlag = true;
					isMove = false;
				}

				// A whole-rectangle drag starts only when no edge band was hit and x lies strictly
				// inside the inner bands.
				if (x1 > recX + edgeZoneWidth
						&& x1 < (recX + recWidth - edgeZoneWidth) && isMove) {// 不在选择区域的激活区内，但在选择区域内
					XyLog.print("---点击在“选择区域”内");
					touchOffsetX = x1 - recX;
					touchOffsetY = y1 - recY;
					XyLog.e("相对位移", "x " + touchOffsetX + "\\ y " + touchOffsetY);
					canMoveFlag = true;

				} else {
					XyLog.print("---点击在“选择区域”外");
				}

				XyLog.print("---点击按下处理结束");
			}

			if (event.getAction() == MotionEvent.ACTION_MOVE && !isCamFlag) {// 滑动
				XyLog.print("---滑动屏幕处理开始");

				XyLog.e("测试", "x1:   " + x1 + "　ｙ１：" + y1 + " r:"
						+ selectZoneView.right + canMoveFlag + "//"
						+ canMoveLeftEdgeFlag + "//" + canMoveRightEdgeFlag);
				XyLog.e("测试", "recx: " + recX + "　ｙ１：" + recY);

				if (canMoveFlag) {// 移动“拖拽框”
					XyLog.e("相对位移2", "x " + touchOffsetX + "\\ y " + touchOffsetY);
					// touchOffsetX and touchOffsetY keep the finger's offset inside the rectangle. The position is
					// then clamped so the rectangle stays within the preview frame.
					recX = x1 - touchOffsetX;
					recX = (recX <= 0 ? 0 : recX);
					recX = (recX + recWidth > showScanPicWidth ? showScanPicWidth
							- recWidth
							: recX);
					recY = y1 - touchOffsetY;
					recY = (recY <= 0 ? 0 : recY);
					recY = (recY + recHeight > showScanPicHeight ? showScanPicHeight
							- recHeight
							: recY);
					invalidate();
					XyLog.print("－－OK  canMoveFlag－－");
				}

				if (canMoveTopEdgeFlag) {// 放大缩小“拖拽框”使用“上边框”
					// The bottom from the last draw is the fixed anchor. The top stops
					// minSelectZoneHeight above it and never goes below 0.
					if ((selectZoneView.bottom - recY) > minSelectZoneHeight) {
						recY = y1;
						if (y1 > (selectZoneView.bottom - minSelectZoneHeight)) {
							recY = (int) (selectZoneView.bottom - minSelectZoneHeight);
						}
						recY = (recY <= 0 ? 0 : recY);
						recHeight = (int) (selectZoneView.bottom - recY);
						invalidate();
					} else {
						if (y1 > (selectZoneView.bottom - minSelectZoneHeight)) {
							recY = (int) (selectZoneView.bottom - minSelectZoneHeight);
						} else {
							recY = y1;
						}
						recHeight = (int) (selectZoneView.bottom - recY);
					}

					XyLog.print("－－OK  canMoveTopEdgeFlag－－");
				}

				if (canMoveBottomEdgeFlag) {// 放大缩小“拖拽框”使用“下边框”（虚拟键盘会遮挡此区域）
					// Height is at least minSelectZoneHeight and never reaches past the preview
					// height.
					if ((y1 - recY) >= minSelectZoneHeight) {
						recHeight = y1 - recY;
						if (y1 > showScanPicHeight) {
							recHeight = showScanPicHeight - recY;
							XyLog.d("超出界限", " y1>>>" + y1 + " /////bottom>>>"
									+ selectZoneView.bottom);
						}
						invalidate();
					} else {
						recHeight = minSelectZoneHeight;
						XyLog.print("－－“选择区域”的“宽度值”已经达到最小值: " + minSelectZoneWidth
								+ " canMoveLeftEdgeFlag－－");
					}

					XyLog.print("－－OK  canMoveBottomEdgeFlag－－");
				}

				if (canMoveLeftEdgeFlag) {// 放大缩小“拖拽框”使用“左边框”
					// The right edge from the last draw stays fixed; recX may not come closer than
					// minSelectZoneWidth to it, and the width is recomputed from it.
					if ((selectZoneView.right - recX) > minSelectZoneWidth) {
						recX = x1;
						if (recX > selectZoneView.right - minSelectZoneWidth) {
							recX = (int) (selectZoneView.right - minSelectZoneWidth);
						}
						recWidth = (int) (selectZoneView.right - recX);
						invalidate();
					} else {
						recX = x1;
						if (recX > selectZoneView.right - minSelectZoneWidth) {
							recX = (int) (selectZoneView.right - minSelectZoneWidth);
						}
						recWidth = (int) (selectZoneView.right - recX);
						XyLog.print("－－“选择区域”的“宽度值”已经达到最小值: "
								+ minSelectZoneWidth + " canMoveLeftEdgeFlag－－");
						invalidate();
					}

					XyLog.print("－－OK  canMoveLeftEdgeFlag－－");
				}

				if (canMoveRightEdgeFlag) {// 放大缩小“拖拽框”使用“右边框”
					// Grows or shrinks the width only while the finger stays more than
					// minSelectZoneWidth to the right of recX.
					if ((x1 - recX) > minSelectZoneWidth) {
						recWidth = x1 - recX;
						invalidate();
					} else {
						XyLog.print("－－“选择区域”的“宽度值”已经达到最小值: "
								+ minSelectZoneWidth + " canMoveLeftEdgeFlag－－");
					}

					XyLog.print("－－OK  canMoveRightEdgeFlag－－");
				}

				XyLog.print("---滑动屏幕处理结束");
			}

			if (event.getAction() == MotionEvent.ACTION_UP && !isCamFlag) {// 点击抬起,解除所有激活区域标识
				XyLog.print("---点击抬起处理开始");
				canMoveBottomEdgeFlag = false;
				canMoveTopEdgeFlag = false;
				canMoveFlag = false;
				canMoveLeftEdgeFlag = false;
				canMoveRightEdgeFlag = false;
				XyLog.print("---点击抬起处理结束");
			}
			return true;
		}
	}

	/**
	 * Runs the post-capture view changes. Type 0 enters review mode; type 1 rebuilds camera mode
	 * by resetting the rectangle, recycling bm and restarting the preview.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int type = msg.getData().getInt("type");

			switch (type) {
			case 0:// 正常拍摄添加压缩图片
				btnCancel.setBackgroundResource(R.drawable.btn_scan_confirm);

				// The decoded shot is in landscape sensor orientation; rotating by 90 degrees
				// matches the portrait preview and swaps its width and height, which selectPic's
				// scaling relies on.
				Matrix matrix = new Matrix();
				matrix.setRotate(90);
				bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
						bm.getHeight(), matrix, true);
				BitmapDrawable bd = new BitmapDrawable(bm);
				txtCameraImg.setBackgroundDrawable(bd);
				txtCameraImg.setVisibility(View.VISIBLE);
				preview.setVisibility(View.GONE);
				// Switching to review mode and re-enabling clicks lets the buttons take their
				// save, crop and retake branches.
				isCamFlag = false;
				isCanOnClick = true;
				break;
			case 1:

				initData();
				if (!bm.isRecycled()) {
					bm.recycle();
				}
				btnCancel.setBackgroundResource(R.drawable.btn_scan_cancel);
				txtCameraImg.setBackgroundDrawable(null);
				txtCameraImg.setVisibility(View.GONE);
				preview.setVisibility(View.VISIBLE);
				preview.camera.startPreview();
				isCamFlag = true;

				takePicFlag = false;
				isCanOnClick = true;
				break;
			}
		}
	};
}
