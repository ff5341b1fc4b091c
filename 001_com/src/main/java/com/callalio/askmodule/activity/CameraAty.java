/*
 * Camera screen that captures photos or video through a CameraContainer. After a photo is taken,
 * onTakePictureEnd opens AlbumItemAty with request 103; a returned "file_path" is copied into this
 * activity's own result before it finishes. The orientation sensor drives a tip that asks for
 * landscape shooting and hides the shutter while the phone is held upright and tilted.
 * Accelerometer changes trigger the container's switchModeInit(0), gated by focusReady, which the
 * autofocus callback sets back to true. Both sensors are registered in onResume and unregistered
 * in onPause.
 */
package com.callalio.askmodule.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvoria.ScreenUtils;
import com.renvoria.camera.view.CameraContainer;
import com.renvoria.camera.view.CameraView;
import com.renvoria.camera.view.FocusImageView;
import com.callalio.enet2.R;
import com.callalio.log.Logger;

/**
 * 拍照
 * 
 */
public class CameraAty extends Activity implements View.OnClickListener, CameraContainer.TakePictureListener {
	private CameraContainer cameraContainer;
	/** 拍照按钮 */
	private ImageButton shutterButton, recordButton;
	private ImageView switchCameraView, flashView, settingView;
	private ImageButton modeButton;
	private View headerBar;
	private String rootPath;
	private boolean videoMode = false;
	private boolean recording = false;
	private SensorManager sensorManager;
	private Sensor orientationSensor;
	private Sensor accelerometer;
	private FocusImageView focusView;
	/**
	 * Becomes true after the first accelerometer event; that event seeds lastX/lastY/lastZ so its
	 * deltas are zero.
	 */
	private boolean hasLastReading = false;
	private float lastX = 0;
	private float lastY = 0;
	private float lastZ = 0;
	private boolean pendingReset = false;
	/**
	 * While false, further movement is ignored until the autofocus callback reports a result.
	 */
	private boolean focusReady = true;
	TextView landscapeTip;
	RelativeLayout tipLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.camera);
		headerBar = findViewById(R.id.camera_header_bar);
		cameraContainer = (CameraContainer) findViewById(R.id.container);
		focusView = (FocusImageView) findViewById(R.id.focusImageView);
		shutterButton = (ImageButton) findViewById(R.id.btn_shutter_camera);
		recordButton = (ImageButton) findViewById(R.id.btn_shutter_record);
		switchCameraView = (ImageView) findViewById(R.id.btn_switch_camera);

		flashView = (ImageView) findViewById(R.id.btn_flash_mode);
		modeButton = (ImageButton) findViewById(R.id.btn_switch_mode);
		settingView = (ImageView) findViewById(R.id.btn_other_setting);
		landscapeTip = (TextView) findViewById(R.id.shuiping);
		tipLayout = (RelativeLayout) findViewById(R.id.rl_tishi);
		shutterButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		flashView.setOnClickListener(this);
		modeButton.setOnClickListener(this);
		switchCameraView.setOnClickListener(this);
		settingView.setOnClickListener(this);
		rootPath = "test";
		cameraContainer.setRootPath(rootPath);
		// The callback is what re-arms focusReady after a movement-triggered refocus.
		cameraContainer.setAutoFocusCallback(autoFocusCallback);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here stops sensor events, and the UI changes they cause, while the screen
		// is not in the foreground.
		sensorManager.unregisterListener(sensorListener);

	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug("CameraAty", "宽度：" + ScreenUtils.getScreenWidth(this) + ",高度：" + ScreenUtils.getScreenHeight(this));
		sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		sensorManager.registerListener(sensorListener, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_shutter_camera:
			// Blocks repeat taps until onTakePictureEnd makes the button clickable again.
			shutterButton.setClickable(false);
			cameraContainer.takePicture(this);
			break;
		case R.id.btn_shutter_record:
			if (recording) {
				stopRecording();
			} else {
				// recording takes the result of startRecord, so a failed start leaves it false and
				// the icon unchanged.
				recording = cameraContainer.startRecord();
				if (recording) {
					recordButton.setBackgroundResource(R.drawable.btn_shutter_recording);
				}
			}
			break;
		case R.id.btn_flash_mode:
			// Cycles ON → OFF → AUTO → TORCH → ON; any other mode is left unchanged.
			if (cameraContainer.getFlashMode() == CameraView.FlashMode.ON) {
				cameraContainer.setFlashMode(CameraView.FlashMode.OFF);
				flashView.setImageResource(R.drawable.btn_flash_off);
			} else if (cameraContainer.getFlashMode() == CameraView.FlashMode.OFF) {
				cameraContainer.setFlashMode(CameraView.FlashMode.AUTO);
				flashView.setImageResource(R.drawable.btn_flash_auto);
			} else if (cameraContainer.getFlashMode() == CameraView.FlashMode.AUTO) {
				cameraContainer.setFlashMode(CameraView.FlashMode.TORCH);
				flashView.setImageResource(R.drawable.btn_flash_torch);
			} else if (cameraContainer.getFlashMode() == CameraView.FlashMode.TORCH) {
				cameraContainer.setFlashMode(CameraView.FlashMode.ON);
				flashView.setImageResource(R.drawable.btn_flash_on);
			}
			break;
		case R.id.btn_switch_camera:
			cameraContainer.switchCamera();
			break;
		case R.id.btn_other_setting:
			cameraContainer.setWaterMark();
			break;
		case R.id.btn_switch_mode:
			if (videoMode) {
				modeButton.setImageResource(R.drawable.ic_switch_camera);
				shutterButton.setVisibility(View.VISIBLE);
				recordButton.setVisibility(View.GONE);
				headerBar.setVisibility(View.VISIBLE);
				videoMode = false;
				cameraContainer.switchMode(0);
				// Runs on every switch back to photo mode, even when no recording is active.
				stopRecording();
			} else {
				modeButton.setImageResource(R.drawable.ic_switch_video);
				shutterButton.setVisibility(View.GONE);
				recordButton.setVisibility(View.VISIBLE);
				headerBar.setVisibility(View.GONE);
				videoMode = true;
				cameraContainer.switchMode(5);
			}
			break;
		}
	}

	/** 接收图片路径并返回给调用方 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 103 is the request code used in onTakePictureEnd.
		if (requestCode == 103) {
			// AlbumItemAty's delete and back-key paths finish without setting data, so data is
			// null and the camera stays open for another shot.
			if (data != null) {
				if (data.getStringExtra("file_path") != null) {
					String filePath = data.getStringExtra("file_path");
					Intent intent = new Intent();
					intent.putExtra("file_path", filePath);
					setResult(RESULT_OK, intent);
					super.onActivityResult(requestCode, resultCode, data);
				}
				// Finishes whenever data is present, even if it carries no file_path.
				finish();
			}
		}
	}

	private void stopRecording() {
		cameraContainer.stopRecord(this);
		recording = false;
		recordButton.setBackgroundResource(R.drawable.btn_shutter_record);
	}

	@Override
	public void onTakePictureEnd(Bitmap bm) {
		// bm is not used here; AlbumItemAty loads the image itself from CameraContainer's image
		// path.
		shutterButton.setClickable(true);
		Intent intent = new Intent(CameraAty.this, AlbumItemAty.class);
		startActivityForResult(intent, 103);
	}

	@Override
	public void onAnimtionEnd(Bitmap bm, boolean preview) {
		if (bm != null) {
			ThumbnailUtils.extractThumbnail(bm, 213, 213);
		}
	}

	private SensorEventListener sensorListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				float x = event.values[SensorManager.DATA_X];
				float y = event.values[SensorManager.DATA_Y];
				float z = event.values[SensorManager.DATA_Z];
				float absY = Math.abs(y);
				float absZ = Math.abs(z);
				/* 当手机处于垂直角度时，旋转角度不能超过20 且向手机的左右两边旋转不超过90度时给出提示 */
				if (Math.abs((int) z) < 20 && Math.abs((int) y) <= 90 && Math.abs((int) y) > 20) {
					tipLayout.setVisibility(View.VISIBLE);
					shutterButton.setVisibility(View.INVISIBLE);
					landscapeTip.setText("请横屏拍摄题目");
				} else {
					tipLayout.setVisibility(View.GONE);
					shutterButton.setVisibility(View.VISIBLE);
					landscapeTip.setText("");
				}

				/* 根据倾斜角度记录手机是平直还是垂直 */
				if ((absZ + absY) >= 80 && (absZ + absY) <= 100) {
					if (absZ >= 80) {
						Logger.log("平直1");
					} else {
						Logger.log("垂直1");
					}
				}

			} else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				if (pendingReset) {
					pendingReset = false;
				}
				// Absolute values are compared, so a sign flip such as -3 to 3 on an axis gives no
				// delta.
				float x = Math.abs(event.values[0]);
				float y = Math.abs(event.values[1]);
				float z = Math.abs(event.values[2]);
				if (!hasLastReading) {
					lastX = x;
					lastY = y;
					lastZ = z;
					hasLastReading = true;
				}
				// The last values are overwritten on every event, so the deltas are between
				// consecutive readings, not from a fixed baseline.
				float deltaX = Math.abs(lastX - x);
				float deltaY = Math.abs(lastY - y);
				float deltaZ = Math.abs(lastZ - z);
				/* 让焦距随着移动清晰 */

				if (focusReady && (deltaX > 0.5 || deltaY > 0.5 || deltaZ > 0.5)) {
					focusReady = false;
					Logger.debug("CameraAty", deltaX + "、" + deltaY + "、" + deltaZ);
					cameraContainer.switchModeInit(0);
				}

				lastX = x;
				lastY = y;
				lastZ = z;
			}
		}
	};
	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// Both outcomes set focusReady back to true, so the next movement can trigger a
			// refocus whether or not this one succeeded.
			if (success) {
				focusView.onFocusSuccess();
				focusReady = true;
			} else {
				focusView.onFocusFailed();
				focusReady = true;
			}
		}
	};

}
