/*
 * Samples the microphone on its own thread and publishes a rough loudness number that other
 * threads poll. The constructor sizes the buffer and builds the recorder. run reads blocks and
 * turns each into a volume until pause clears isRun, then stops and releases the recorder.
 */
package com.callalio.enet.answer.mp3;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.callalio.enet.util.XyLog;

public class RecordThreadToGetVolume extends Thread {
	/** 当前音量值 */
	private volatile int volume;
	/** 麦克风采样率 */
	private final int SAMPLE_RATE_IN_HZ = 8000;
	/** 用于获取音量方法的循环标识 */
	public volatile boolean isRun = false;
	/** 最小录音缓冲区大小 */
	private int bs;
	/** 录音类 */
	private AudioRecord ar;

	public RecordThreadToGetVolume() {
		/**
		 * 获得最小的音频缓冲区大小：单频道，每个样本16位
		 **/
		this.bs = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		/**
		 * 构造AudioRecord 对象， AudioSource=麦克风， 采样率， 单频道，样本的大小， 缓冲区大小
		 **/
		this.ar = new AudioRecord(MediaRecorder.AudioSource.MIC,
				SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bs);

	}

	@Override
	public void run() {
		super.run();
		// 开始录音
		ar.startRecording();
		// 用于读取的 buffer
		short[] buffer = new short[bs];
		isRun = true;
		while (isRun) {
			int r = ar.read(buffer, 0, bs);
			long v = 0;
			// A read that returns no samples is skipped, so volume keeps its last value.
			if (r <= 0) {
				continue;
			}

			for (int i = 0; i < r; i++) {
				v += buffer[i] * buffer[i];
			}
			// 平方和除以数据总长度，得到音量大小。
			int value = Math.abs((int) (v / (float) r) / 10000)>>1;
			XyLog.d("111", "v = " + v);
			XyLog.d("222",""+ (float)v/(float)r);
			// dB is only logged. For example, a mean square of 1,000,000 gives 60.
			double dB = 10*Math.log10((double) v / r);
			XyLog.d("333","dB = " + dB);
			XyLog.d("value",value+"");
			volume = value;
		}
		// 录音停止
		ar.stop();
		ar.release();
	}

	public int getVolume() {
		return volume;
	}

	/**
	 * 暂停
	 */
	public void pause() {
		isRun = false;
	}

	/**
	 * 开始
	 */
	@Override
	public void start() {
		if (!isRun) {
			super.start();
		}
	}
}
