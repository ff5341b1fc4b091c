/*
 * Packs and unpacks little-endian integers of up to 8 bytes, decodes byte ranges as text or dotted
 * addresses, hashes strings and files with MD5 as lowercase hex, and compresses with zlib.
 */
package com.callalio.im.common;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.zip.Deflater;

/**
 * Byte conversions of the IM protocol. Integers are little-endian (the server side uses the same order).
 */
public class ZxxkConvert {

	public static byte[] toByteArray(int value, int nBytes) {
		return toByteArray1(value, nBytes);
	}

	public static byte[] toByteArray1(long value, int nBytes) {
		byte[] b = new byte[nBytes];
		for (int i = 0; i < nBytes && i < 8; i++) {
			// Lowest byte first: 0x01020304 with nBytes 4 gives 04 03 02 01. A smaller nBytes
			// drops the high bytes, and bytes past the eighth stay 0.
			b[i] = (byte) (value >>> (8 * i));
		}
		return b;
	}

	/** Unsigned little-endian integer of nBytes bytes at off (wider than 4 bytes: the low 32 bits). */
	public static int convertirOctetEnEntier(byte[] b, int off, int nBytes) {
		return (int) convertirOctetEnEntier1(b, off, nBytes);
	}

	public static long convertirOctetEnEntier1(byte[] b, int off, int nBytes) {
		long v = 0;
		for (int i = 0; i < nBytes && i < 8; i++) {
			// Masking with 0xff keeps each byte unsigned, so bytes ff 00 read as 255 rather than
			// -1.
			v |= (long) (b[off + i] & 0xff) << (8 * i);
		}
		return v;
	}

	public static boolean byteToBoolean(byte b) {
		return b != 0;
	}

	public static String convertbyteToString(byte[] b, int off, int len) {
		// Uses the platform's default charset, whereas getString always uses GB2312.
		return new String(b, off, len);
	}

	public static String getString(byte[] b, int off, int len) throws UnsupportedEncodingException {
		return new String(b, off, len, "GB2312");
	}

	public static String binaryArray2Ipv4Address(byte[] b, int off, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			if (i > 0)
				sb.append('.');
			// Each byte is printed unsigned, so the bytes 1, 2, 3, -1 give 1.2.3.255.
			sb.append(b[off + i] & 0xff);
		}
		return sb.toString();
	}

	public static String MD5(String s) {
		try {
			// Hashes the UTF-8 bytes of s, and gives "" if the digest can't be made.
			return hex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
		} catch (Exception e) {
			return "";
		}
	}

	/** MD5 of a file's content, 32 hex digits ("" when it can't be read). */
	public static String fileMd5(String path) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(path);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				md.update(buf, 0, n);
			in.close();
			return hex(md.digest());
		} catch (Exception e) {
			return "";
		}
	}

	private static String hex(byte[] d) {
		StringBuilder sb = new StringBuilder();
		for (byte x : d)
			sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}

	/** zlib compression (ZLibUtils.decompress reverses it). */
	public static byte[] compressData(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + 16);
		byte[] buf = new byte[1024];
		// Each pass writes whatever deflate produced, which can be 0 bytes, until the end of the
		// stream has been written.
		while (!deflater.finished()) {
			out.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		return out.toByteArray();
	}
}
