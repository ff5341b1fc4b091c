/*
 * Captures 16-bit mono PCM at 8000 Hz on a background thread and streams it through SimpleLame
 * into one MP3 file. startRecording opens the file, the AudioRecord and the encoder, then starts a
 * thread that reads, measures loudness and writes encoded frames until the recording flag clears.
 * stopRecording clears the flag and waits for the thread to flush and close. It then frees the
 * AudioRecord and rethrows any write or close failure. The volatile fields are shared by the two
 * threads.
 */
package com.callalio.enet.answer.mp3;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.callalio.enet2.AnswerFreePresentAty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone (8000 Hz, mono, 16 bit) and encodes it with SimpleLame into the answer's
 * voice file, AnswerFreePresentAty.FILEPATH + FILENAME_RECORDE, while keeping the current loudness
 * for the volume display.
 */
public class Mp3Recorder {
	private static final int SAMPLE_RATE = 8000;
	private static final int BITRATE = 32;

	private AudioRecord audioRecord;
	private Thread thread;
	private volatile boolean recording = false;
	private volatile int decibel = 0;
	private IOException failure;

	public void startRecording() throws IOException {
		if (recording) {
			return;
		}
		File dir = new File(AnswerFreePresentAty.FILEPATH);
		dir.mkdirs();
		final FileOutputStream out = new FileOutputStream(AnswerFreePresentAty.FILEPATH
				+ AnswerFreePresentAty.FILENAME_RECORDE);
		// At least a fifth of a second of samples (1600), or more if the device's minimum is
		// larger; AudioRecord itself gets twice that.
		final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5);
		boolean lameReady = false;
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
			SimpleLame.init(SAMPLE_RATE, 1, SAMPLE_RATE, BITRATE);
			lameReady = true;
			audioRecord.startRecording();
		} catch (RuntimeException e) {
			// lameReady tells whether init succeeded, so the encoder is closed only if it was
			// opened when a later step throws.
			if (lameReady) {
				SimpleLame.close();
			}
			if (audioRecord != null) {
				audioRecord.release();
			}
			out.close();
			throw e;
		}
		recording = true;
		failure = null;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				short[] buffer = new short[bufferSize];
				// LAME's worst case: 1.25 bytes a sample plus 7200.
				byte[] mp3 = new byte[(int) (7200 + bufferSize * 1.25)];
				try {
					while (recording) {
						int read = audioRecord.read(buffer, 0, bufferSize);
						if (read <= 0) {
							continue;
						}
						long sum = 0;
						for (int i = 0; i < read; i++) {
							sum += buffer[i] * buffer[i];
						}
						// Mean square of the samples in dB: a buffer of constant amplitude 1000
						// gives 10·log10(1,000,000) = 60.
						decibel = sum == 0 ? 0 : (int) (10 * Math.log10((double) sum / read));
						int encoded = SimpleLame.encode(buffer, buffer, read, mp3);
						out.write(mp3, 0, encoded);
					}
					int flushed = SimpleLame.flush(mp3);
					out.write(mp3, 0, flushed);
				} catch (IOException e) {
					failure = e;
				} finally {
					SimpleLame.close();
					try {
						out.close();
					} catch (IOException e) {
						failure = e;
					}
				}
			}
		}, "mp3-recorder");
		thread.start();
	}

	public void stopRecording() throws IOException {
		if (!recording) {
			return;
		}
		recording = false;
		try {
			// Joining first lets the worker finish its last read and flush before the AudioRecord
			// is stopped and released under it.
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		audioRecord.stop();
		audioRecord.release();
		decibel = 0;
		if (failure != null) {
			throw failure;
		}
	}

	public boolean isRecording() {
		return recording;
	}

	/** Loudness of the last read buffer, 10·log10 of its mean square. */
	public int getVoiceDecibel() {
		return decibel;
	}
}
