package com.callalio.enet.answer.mp3;

/**
 * Static bridge to the native encoder. The expected order is init, then encode for each buffer,
 * then flush for the final frame, then close.
 */
public class SimpleLame {
	static {
		// This runs once, when the class is initialized. If the library cannot be loaded,
		// initialization fails and later use of SimpleLame fails too.
		System.loadLibrary("mp3");
	}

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
	public static native void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate, int quality);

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
	public static native int encode(short[] buffer_l, short[] buffer_r, int samples, byte[] mp3buf);

	/**
	 * 完成最后MP3的frame的编码.
	 *
	 * @param mp3buf
	 *          是输出参数，表示MP3的最后frame的数据
	 *
	 * @return 写入mp3buf的字节数
	 */
	public static native int flush(byte[] mp3buf);

	/**
	 * 关闭LAME.
	 */
	public static native void close();
}
