/*
 * Collects static helpers for an Android client: date and time strings, window setup, resource
 * lookup, and device and network details read from system services. The methods share no state and
 * do not call each other, except getIp, which formats its integer through intToIp. Methods that
 * take a Context look up a system service on every call.
 */
package com.callalio.im.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class CommonFunction {

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	public static int getCurrentDate() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		String nwdate = format.format(date);
		// The yyyyMMdd string is all digits and eight long, so it parses into an int whose numeric
		// order matches date order.
		int currentDate = Integer.parseInt(nwdate);
		return currentDate;
	}
	
	/**
	 * 去掉一个activity的标题栏并全屏显示
	 * 
	 * @param m_context
	 */
	public static void hideTitleBar(Activity m_context) {
		// Android accepts requestWindowFeature only before the activity's content view is set, so
		// this must run early in onCreate.
		m_context.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Throws Resources.NotFoundException if nameid is not a string resource.
	 */
	public static String $String(Context context, int nameid) {
		Resources res = context.getResources();
		return res.getString(nameid);
	}

	/**
	 * 获取IPv4地址
	 * @return
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Skips loopback addresses and anything not in IPv4 form and returns the first
					// match; returns null when no interface has one or enumeration fails.
					if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {

		}
		return null;
	}
	/**
	 * 获取第一个有地址的网络接口的第一个地址
	 */
	public static String getInetIpAddress() {  
        try {  
            for (Enumeration<NetworkInterface> enNetI = NetworkInterface  
                    .getNetworkInterfaces(); enNetI.hasMoreElements();) {  
                NetworkInterface netI = enNetI.nextElement();  
                for (Enumeration<InetAddress> enumIpAddr = netI  
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {  
                    InetAddress inetAddress = enumIpAddr.nextElement();  
                    // Returns the first address of the first interface that has any, which can be
                    // loopback or IPv6.
                    return inetAddress.getHostAddress();  
                }  
            }  
        } catch (Exception e) {  
           e.printStackTrace();  
        }  
        return null;  
	}  

	/**
	 * 获取ip
	 * 
	 * @return
	 */
	public static String getIp(Context context) {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// Side effect: switches Wi-Fi on when it is off, before reading the connection info.
		if (!wm.isWifiEnabled())
			wm.setWifiEnabled(true);
		WifiInfo wi = wm.getConnectionInfo();
		return intToIp(wi.getIpAddress());
	}

	private static String intToIp(int address) {
		// The int holds the first octet in its lowest byte, so bytes 0x01, 0x02, 0x03, 0x04 from
		// low to high give octets 1, 2, 3, 4 in that order.
		return (address & 0xFF) + "." + ((address >> 8) & 0xFF) + "."
				+ ((address >> 16) & 0xFF) + "." + (address >> 24 & 0xFF);
	}

	/**
	 * 获取系统时间
	 * 
	 * @return
	 */
	public static String getSysTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String nowTime = format.format(new Date());
		System.out.println("获取系统时间----->" + nowTime);
		return nowTime;
	}

	/**
	 * 获取手机型号
	 * 
	 * @return
	 */
	public static String getModel() {
		String string = android.os.Build.MODEL;
		System.out.println("手机型号--->" + string.trim());
		return string.trim();
	}

	public static String getSysRelease() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 读取SIM卡唯一序列号
	 * 
	 * @return 序列号
	 */
	public static String readSimSerialNum(Context con) {
		// A null context yields an empty string rather than an exception.
		if (con == null) {
			return "";
		}

		TelephonyManager telephonyManager = null;
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) con
					.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return telephonyManager.getSimSerialNumber();
	}

	/**
	 * 得到设备的id 即唯一标识码
	 * 
	 * @param con
	 * @return
	 */
	public static String readDeviceID(Context con) {
		// As in readSimSerialNum, a null context short-circuits to an empty string.
		if (con == null) {
			return "";
		}

		TelephonyManager telephonyManager = null;
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) con
					.getSystemService(Context.TELEPHONY_SERVICE);
		}
		String iSimInfo = telephonyManager.getDeviceId();

		return iSimInfo;
	}
	
	/**
	 * 获取设备网卡的mac地址
	 * 
	 * @param context
	 * @return
	 */
	public static String readDeviceWLANMac(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * 获取设备当前网络类型
	 * 
	 * @param context
	 * @return wifi、gprs，无网络时为空串
	 */
	public static String getAccessNetworkType(Context context) {
		String netType = "";
		try {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connManager == null) {
				netType = "";
			} else {
				NetworkInfo info = connManager.getActiveNetworkInfo();
				if (info == null) {
					netType = "";
				} else {

					// Every active network type other than Wi-Fi, such as mobile or Ethernet, is
					// reported as "gprs".
					switch (connManager.getActiveNetworkInfo().getType()) {
					case android.net.ConnectivityManager.TYPE_WIFI:
						netType = "wifi";
						break;
					default:
						netType = "gprs";
						break;
					}
				}
			}

		} catch (Exception ex) {
			// Any failure while querying connectivity falls back to the same empty string used for
			// no network.
			netType = "";
			ex.printStackTrace();
		}
		return netType;
	}

}
