/*
 * Inflates a slice of a byte array into a new array that grows as output is produced.
 */
package com.callalio.im.common;

import java.io.ByteArrayOutputStream;
import java.util.zip.Inflater;

/** zlib decompression of what ZxxkConvert.compressData wrote. */
public class ZLibUtils {

	public static byte[] decompress(byte[] data, int off, int len) throws Exception {
		Inflater inflater = new Inflater();
		try {
			inflater.setInput(data, off, len);
			ByteArrayOutputStream out = new ByteArrayOutputStream(len * 2);
			byte[] buf = new byte[1024];
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				// Zero output while input is still needed means the stream ended before the zlib
				// end marker; throwing here prevents an endless loop.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
					throw new java.util.zip.DataFormatException("truncated zlib data");
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			inflater.end();
		}
	}
}
