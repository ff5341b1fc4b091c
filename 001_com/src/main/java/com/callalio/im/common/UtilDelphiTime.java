/*
 * Converts between Delphi day-count timestamps and Java milliseconds, shifting by the default time
 * zone, and moves the double to and from 8 little-endian bytes through ZxxkConvert.
 */
package com.callalio.im.common;

import java.util.Date;
import java.util.TimeZone;

/** Delphi TDateTime (days since 1899-12-30, local time, as an 8-byte double) and Java time. */
public class UtilDelphiTime {
	private static final double DAYS_1899_TO_1970 = 25569;
	private static final double MS_PER_DAY = 86400000d;

	public static double JNowTime2DTime() {
		long now = System.currentTimeMillis();
		// Adding the zone offset makes the count local. With offset 0, 43200000 ms gives 0.5 +
		// 25569 = 25569.5.
		return (now + TimeZone.getDefault().getOffset(now)) / MS_PER_DAY + DAYS_1899_TO_1970;
	}

	public static Date DTime2JTime(double dTime) {
		long local = Math.round((dTime - DAYS_1899_TO_1970) * MS_PER_DAY);
		return new Date(local - TimeZone.getDefault().getOffset(local));
	}

	public static byte[] getByteFromDouble(double d) {
		return ZxxkConvert.toByteArray1(Double.doubleToLongBits(d), 8);
	}

	public static double getDouble(byte[] b, int off, int len) {
		return Double.longBitsToDouble(ZxxkConvert.convertirOctetEnEntier1(b, off, len));
	}
}
