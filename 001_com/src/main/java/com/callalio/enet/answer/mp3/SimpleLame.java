package com.callalio.enet.answer.mp3;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * Static bridge to the LAME encoder (jump3r, the Java port of LAME). The expected order is init,
 * then encode for each buffer, then flush for the final frame, then close.
 */
public class SimpleLame {
	private static LameEncoder encoder;
	private static int channels;

	/**
	 * 初始化Lame encoder，质量固定为7
	 *
	 * @param inSamplerate
	 *            录音输入的采样率
	 * @param outChannel
	 *            输出声道数
	 * @param outSamplerate
	 *            mp3的采样率
	 * @param outBitrate
	 *            mp3文件的比特率
	 */
	public static void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate) {
		init(inSamplerate, outChannel, outSamplerate, outBitrate, 7);
	}

	/**
	 * 初始化LAME.
	 *
	 * @param inSamplerate
	 *          录音输入采样率
	 * @param outChannel
	 *          输出声道数
	 * @param outSamplerate
	 *          mp3的采样率
	 * @param outBitrate
	 *          mp3文件的比特率
	 * @param quality
	 *          mp3编码的质量
	 */
	public static void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate, int quality) {
		// LAME picks the mp3 sample rate for the input rate and bit rate, as lame_init_params does.
		channels = outChannel;
		encoder = new LameEncoder(new AudioFormat(inSamplerate, 16, outChannel, true, false), outBitrate,
				outChannel == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO, quality, false);
	}

	/**
	 * 编码.
	 *
	 * @param buffer_l
	 *          是PCM数据的左声道数据
	 * @param buffer_r
	 *          是PCM数据的右声道数据
	 * @param samples
	 *          样本数
	 * @param mp3buf
	 *          是输出参数，表示MP3的数据
	 * @return 写入mp3buf的字节数
	 */
	public static int encode(short[] buffer_l, short[] buffer_r, int samples, byte[] mp3buf) {
		// 16-bit little-endian PCM, the two channels interleaved for stereo.
		byte[] pcm = new byte[samples * 2 * channels];
		int p = 0;
		for (int i = 0; i < samples; i++) {
			pcm[p++] = (byte) buffer_l[i];
			pcm[p++] = (byte) (buffer_l[i] >> 8);
			if (channels == 2) {
				pcm[p++] = (byte) buffer_r[i];
				pcm[p++] = (byte) (buffer_r[i] >> 8);
			}
		}
		return encoder.encodeBuffer(pcm, 0, pcm.length, mp3buf);
	}

	/**
	 * 完成最后MP3的frame的编码.
	 *
	 * @param mp3buf
	 *          是输出参数，表示MP3的最后frame的数据
	 *
	 * @return 写入mp3buf的字节数
	 */
	public static int flush(byte[] mp3buf) {
		return encoder.encodeFinish(mp3buf);
	}

	/**
	 * 关闭LAME.
	 */
	public static void close() {
		encoder.close();
		encoder = null;
	}
}
