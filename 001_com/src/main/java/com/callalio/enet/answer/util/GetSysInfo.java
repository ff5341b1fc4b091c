/*
 * Static helpers that read device and network details from android.os.Build and the telephony,
 * Wi-Fi and connectivity services, plus the current local time as a compact string. Each call
 * queries the platform afresh; nothing is cached.
 */
package com.callalio.enet.answer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GetSysInfo {

	// 时间
	public static String getSysTime() {

		Date currentTime = null;

		SimpleDateFormat formatter = null;

		String dateString = null;

		// Gives 14 digits with a 24-hour "HH", so hour 13 is written as 13.
		formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		currentTime = new Date();
		dateString = formatter.format(currentTime);

		return dateString;
	}

	// 设备型号
	public static String getModel() {

		String model = android.os.Build.MODEL;

		return model.trim();
	}

	// 系统版本

	public static String getSysRelease() {

		return android.os.Build.VERSION.RELEASE;
	}

	// 读取SIM卡序列号
	public static String readSimSerialNum(Context context) {

		String result = "";

		TelephonyManager tm = null;
		// A null context returns the empty string; otherwise the result is whatever
		// TelephonyManager returns, and this platform call needs the phone-state permission.
		if (context != null && tm == null) {
			tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
		} else {
			return result;
		}
		result = tm.getSimSerialNumber();

		return result;
	}

	// 读取手机终端设备序列号

	public static String readDeviceID(Context context) {

		String result = "";

		TelephonyManager tm = null;
		// Same pattern as readSimSerialNum: empty string for a null context, else the platform
		// value.
		if (context != null && tm == null) {
			tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
		} else {
			return result;
		}
		result = tm.getDeviceId();

		return result;
	}

	// 读取设备无线网Mac地址
	public static String readDeviceWLANMac(Context context) {

		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		WifiInfo info = wifi.getConnectionInfo();

		return info.getMacAddress();
	}

	public static String getAccessNetworkType(Context context) {
		String result = "";
		try {

			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// Returns an empty string when there is no connectivity service or no active network,
			// and also when any call here throws, since result is only assigned at the end.
			if (connManager == null)
				return result;

			if (connManager.getActiveNetworkInfo() == null) {
				return result;
			} else {

				if (connManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
					result = "wifi";
				} else {
					// Every active network that is not Wi-Fi, including mobile data, is reported
					// as "gprs".
					result = "gprs";
				}
			}

		} catch (Exception e) {

			e.printStackTrace();

		}
		return result;
	}
}
