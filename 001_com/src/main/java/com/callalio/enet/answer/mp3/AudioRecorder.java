package com.callalio.enet.answer.mp3;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into dir + fileName. The sound goes to a working file first, which
 * replaces dir + fileName when the recording stops, so removing an earlier recording at that path
 * while this one runs does not lose it.
 */
public class AudioRecorder {
	private final String fileName;
	private final String dir;
	private MediaRecorder recorder;
	private boolean recording = false;

	public AudioRecorder(String fileName, String dir) {
		this.fileName = fileName;
		this.dir = dir;
	}

	public void start() throws IOException {
		if (recording) return;
		new File(dir).mkdirs();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(new File(dir, fileName + ".part").getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (RuntimeException | IOException e) {
			recorder.release();
			recorder = null;
			throw new IOException("录音启动失败", e);
		}
		recording = true;
	}

	public void stop() throws IOException {
		if (!recording) return;
		recording = false;
		try {
			recorder.stop();
			new File(dir, fileName + ".part").renameTo(new File(dir, fileName));
		} catch (RuntimeException e) {
			throw new IOException("录音保存失败", e);
		} finally {
			recorder.release();
			recorder = null;
		}
	}

	public boolean isRecording() {
		return recording;
	}

	/** The loudest level since the last call, in decibels (0 to about 90). */
	public int getVolume() {
		if (!recording) return 0;
		int amplitude = recorder.getMaxAmplitude();
		return amplitude <= 1 ? 0 : (int) (20 * Math.log10(amplitude));
	}
}
