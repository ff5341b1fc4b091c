package com.renvoria.camera.view;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/** The camera preview. The camera is opened when first needed and released with the surface. */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

	public enum FlashMode {
		ON, OFF, AUTO, TORCH
	}

	private Camera camera;
	private int cameraId = 0;
	private FlashMode flashMode = FlashMode.ON;
	private MediaRecorder recorder;

	public CameraView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/** The open camera, opening it (with its preview on this surface) if needed; null when there is none. */
	Camera camera() {
		if (camera == null && Camera.getNumberOfCameras() > 0) {
			try {
				camera = Camera.open(cameraId);
				camera.setPreviewDisplay(getHolder());
				applyFlashMode();
				camera.startPreview();
			} catch (IOException | RuntimeException e) {
				if (camera != null) camera.release();
				camera = null;
			}
		}
		return camera;
	}

	public FlashMode getFlashMode() {
		return flashMode;
	}

	public void setFlashMode(FlashMode flashMode) {
		this.flashMode = flashMode;
		applyFlashMode();
	}

	private void applyFlashMode() {
		if (camera == null) return;
		Camera.Parameters parameters = camera.getParameters();
		List<String> supported = parameters.getSupportedFlashModes();
		String mode = flashMode == FlashMode.ON ? Camera.Parameters.FLASH_MODE_ON
				: flashMode == FlashMode.OFF ? Camera.Parameters.FLASH_MODE_OFF
				: flashMode == FlashMode.AUTO ? Camera.Parameters.FLASH_MODE_AUTO : Camera.Parameters.FLASH_MODE_TORCH;
		if (supported != null && supported.contains(mode)) {
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}

	/** Changes between the back and the front camera. */
	public void switchCamera() {
		int count = Camera.getNumberOfCameras();
		if (count < 2) return;
		releaseCamera();
		cameraId = (cameraId + 1) % count;
		camera();
	}

	/** Sets the zoom, capped at what the camera offers. */
	public void setZoom(int zoom) {
		Camera c = camera();
		if (c == null) return;
		Camera.Parameters parameters = c.getParameters();
		if (parameters.isZoomSupported()) {
			parameters.setZoom(Math.min(zoom, parameters.getMaxZoom()));
			c.setParameters(parameters);
		}
	}

	/** Starts recording video into path; false when the camera or recorder refuses. */
	boolean startRecord(String path) {
		Camera c = camera();
		if (c == null) return false;
		try {
			c.unlock();
			recorder = new MediaRecorder();
			recorder.setCamera(c);
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			recorder.setOutputFile(path);
			recorder.setPreviewDisplay(getHolder().getSurface());
			recorder.prepare();
			recorder.start();
			return true;
		} catch (IOException | RuntimeException e) {
			stopRecord();
			return false;
		}
	}

	/** Stops a running video recording; true when one was running. */
	boolean stopRecord() {
		if (recorder == null) return false;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// nothing was recorded
		}
		recorder.release();
		recorder = null;
		if (camera != null) camera.lock();
		return true;
	}

	void releaseCamera() {
		stopRecord();
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}
}
