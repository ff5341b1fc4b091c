/*
 * Builds signed HTTP requests to a server and hands back the raw response. Each public request
 * method first calls setHashMap to rebuild a shared map of common parameters, merges the caller's
 * parameters over it, and writes every pair into a query string or form body. It then adds an
 * "accept" pair that getSign computes over the merged map. Requests go out through
 * HttpURLConnection, returning the body stream only on HTTP 200 and null otherwise, or through the
 * Apache client, returning the HttpResponse. Because data and data2 are instance fields rebuilt on
 * each call, calls on one instance that overlap in time would share them.
 */
package com.callalio.enet.answer.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.callalio.enet.util.HandleFile;
import com.callalio.im.common.ZxxkConvert;
import com.callalio.util.AppVersionUtil;
import com.callalio.enet2.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HandleNetInteractive {

	/**
	 * Supplies the package name, version name, channel string resource and network type for the
	 * common parameters, and starts the settings activity from the dialog.
	 */
	private Context context;
	/**
	 * Holds the common parameters plus the caller's query parameters; this is the map that gets
	 * signed.
	 */
	private HashMap<String, String> data;
	/**
	 * Holds only the body parameters in withHttpUrlConnectionGetAndPost; it starts empty and is
	 * never signed.
	 */
	private HashMap<String, String> data2;
	private final static int SOCKET_TIMEOUT = 30000;
	private final static int CONNECTION_TIMEOUT = 30000;
	/**
	 * Used only by the multipart upload; the other HttpURLConnection calls set a read timeout of
	 * SOCKET_TIMEOUT or none.
	 */
	private final static int READ_TIMEOUT = 10000;
	// 异常类型
	public final static int URLERROR_EXCEPTION = 1;
	public final static int SOCKET_TIMEOUT_EXCEPTION = 2;
	public final static int CONNECTION_TIMEOUT_EXCEPTION = 3;
	public final static int IO_EXCEPTION = 4;
	/**
	 * -1 means no failure has been recorded; nothing resets it, so it keeps the code of the last
	 * recorded failure.
	 */
	public int GET_EXCEPTION = -1;

	public HandleNetInteractive(Context context) {
		this.context = context;
	}

	/**
	 * Replaces both maps with new ones so no keys from an earlier request carry over; every
	 * request method must call this before merging its own parameters.
	 */
	private void setHashMap() {
		data = new HashMap<String, String>();
		data2 = new HashMap<String, String>();
		data.put("ver", "1.1");
		data.put("appkey", context.getPackageName());
		data.put("appver", AppVersionUtil.getVersionName(context));
		data.put("t", GetSysInfo.getSysTime());
		data.put("format", "xml");
		data.put("source", context.getResources().getString(R.string.channelID));
		// The ttid is "android_<release>_<model>_<network type>", URL-encoded with '+' turned into
		// %20, so a model such as "Nexus 5" is sent as "Nexus%205".
		String ttidvalue = "android" + "_" + GetSysInfo.getSysRelease() + "_"
				+ GetSysInfo.getModel() + "_"
				+ GetSysInfo.getAccessNetworkType(context);
		try {
			data.put("ttid", URLEncoder.encode(ttidvalue.trim(), "UTF-8")
					.replaceAll("\\+", "%20"));
		} catch (UnsupportedEncodingException e) {
			// Java platforms must support UTF-8, so an empty ttid here is only a fallback.
			data.put("ttid", "");
			e.printStackTrace();
		}
		data.put("etag", "");
	}

	/**
	 * Only builds the request and does not run it. A caller key equal to a common key replaces the
	 * common value, because put overwrites. Values are appended exactly as given.
	 */
	public HttpGet withGet(String url1, Map<String, String> data3) {
		setHashMap();
		String uString = url1;
		for (Entry<String, String> entry : data3.entrySet()) {
			data.put(entry.getKey(), entry.getValue());
		}
		// Produces "base?ver=1.1&...&id=5&accept=<sign>" for a caller map {id=5}, with pairs in
		// HashMap iteration order.
		uString += "?";
		for (Entry<String, String> entry : data.entrySet()) {
			uString += entry.getKey() + "=" + entry.getValue() + "&";
		}
		// The sign is taken after the caller's entries are merged, so it covers them. "accept"
		// itself is never in the map.
		String value = getSign(data);
		uString += "accept=" + value;

		return new HttpGet(uString);
	}

	/**
	 * Returns the body stream on HTTP 200, or null on any other status or on failure. The failure
	 * type is recorded in GET_EXCEPTION.
	 */
	public InputStream withHttpUrlConnectionGet(String url1,
			Map<String, String> data3) {
		InputStream mInputStream = null;
		setHashMap();
		String uString = url1;
		for (Entry<String, String> entry : data3.entrySet()) {
			data.put(entry.getKey(), entry.getValue());
		}
		uString += "?";
		for (Entry<String, String> entry : data.entrySet()) {
			uString += entry.getKey() + "=" + entry.getValue() + "&";
		}
		String value = getSign(data);
		uString += "accept=" + value;

		System.out.println(uString);

		URL url = null;
		try {
			url = new URL(uString);
			HttpURLConnection httpConn = (HttpURLConnection) url
					.openConnection();
			httpConn.setConnectTimeout(SOCKET_TIMEOUT);
			httpConn.setReadTimeout(SOCKET_TIMEOUT);
			// getResponseCode sends the request. A non-200 status leaves the stream null without
			// touching GET_EXCEPTION.
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				mInputStream = httpConn.getInputStream();
			}
		} catch (MalformedURLException e) {
			GET_EXCEPTION = URLERROR_EXCEPTION;
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			GET_EXCEPTION = CONNECTION_TIMEOUT_EXCEPTION;
		} catch (SocketTimeoutException e) {
			GET_EXCEPTION = SOCKET_TIMEOUT_EXCEPTION;
			e.printStackTrace();
		} catch (IOException e) {
			GET_EXCEPTION = IO_EXCEPTION;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mInputStream;
	}

	/**
	 * Sends the same signed pairs as withHttpUrlConnectionGet, but as a form body posted to the
	 * bare url. Each step that fails returns null at once.
	 */
	public InputStream withHttpUrlConnectionPost(String url,
			Map<String, String> dataPost) {
		InputStream mInputStream = null;
		setHashMap();

		String params = "";
		for (Entry<String, String> entry : dataPost.entrySet()) {
			data.put(entry.getKey(), entry.getValue());
		}
		for (Entry<String, String> entry : data.entrySet()) {
			params += entry.getKey() + "=" + entry.getValue() + "&";
		}
		String value = getSign(data);
		params += "accept=" + value;

		URL url1;
		try {
			url1 = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		HttpURLConnection httpConn;
		try {
			httpConn = (HttpURLConnection) url1.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		httpConn.setConnectTimeout(CONNECTION_TIMEOUT);
		// Output must be enabled before getOutputStream, or the body cannot be written.
		httpConn.setDoOutput(true);
		httpConn.setUseCaches(false);
		try {
			httpConn.setRequestMethod("POST");
		} catch (ProtocolException e) {
			e.printStackTrace();
			return null;
		}
		httpConn.setRequestProperty("Connection", "Keep-Alive");
		httpConn.setRequestProperty("Charset", "UTF-8");
		// The length comes from the same default-charset getBytes() that is written below, so the
		// header matches the bytes sent.
		httpConn.setRequestProperty("Content-Length",
				String.valueOf(params.getBytes().length));
		httpConn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");

		OutputStream os;
		try {
			os = httpConn.getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		try {
			os.write(params.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		try {
			// Reading the response code sends the written body and waits for the reply.
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				mInputStream = httpConn.getInputStream();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mInputStream;
	}

	/**
	 * The common parameters plus dataGet go signed into the query string. dataPost alone goes into
	 * the body and is not part of the signature.
	 */
	public InputStream withHttpUrlConnectionGetAndPost(String url,
			Map<String, String> dataGet, Map<String, String> dataPost) {
		InputStream mInputStream = null;
		setHashMap();

		String params = "";
		String reqger = url + "?";
		for (Entry<String, String> entry : dataPost.entrySet()) {
			data2.put(entry.getKey(), entry.getValue());
		}
		// dataPost {a=1, b=2} gives the body "a=1&b=2&" in HashMap order, and an empty dataPost
		// gives an empty body.
		for (Entry<String, String> entry : data2.entrySet()) {
			params += entry.getKey() + "=" + entry.getValue() + "&";
		}

		for (Entry<String, String> entry : dataGet.entrySet()) {
			data.put(entry.getKey(), entry.getValue());
		}
		for (Entry<String, String> entry : data.entrySet()) {
			reqger += entry.getKey() + "=" + entry.getValue() + "&";
		}
		String value = getSign(data);
		reqger += "accept=" + value;

		URL url1;
		try {
			url1 = new URL(reqger);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		HttpURLConnection httpConn;
		try {
			httpConn = (HttpURLConnection) url1.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		httpConn.setConnectTimeout(CONNECTION_TIMEOUT);
		httpConn.setDoOutput(true);
		httpConn.setUseCaches(false);
		try {
			httpConn.setRequestMethod("POST");
		} catch (ProtocolException e) {
			e.printStackTrace();
			return null;
		}
		httpConn.setRequestProperty("Connection", "Keep-Alive");
		httpConn.setRequestProperty("Charset", "UTF-8");
		httpConn.setRequestProperty("Content-Length",
				String.valueOf(params.getBytes().length));
		httpConn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");

		OutputStream os;
		try {
			os = httpConn.getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		try {
			os.write(params.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		try {
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				mInputStream = httpConn.getInputStream();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mInputStream;
	}

	/**
	 * Uploads a multipart body to a signed URL. The body has optional "title" and "answer" text
	 * fields and up to two files, both under the field name "imgpath".
	 */
	public InputStream withHttpUrlConnectionPost1(String url1,
			Map<String, String> data3, String path1, String path2, String key,
			String value1) {
		InputStream mInputStream = null;
		setHashMap();
		String uString = url1;
		uString += "?";
		for (Entry<String, String> entry : data3.entrySet()) {
			data.put(entry.getKey(), entry.getValue());
		}

		for (Entry<String, String> entry : data.entrySet()) {

			uString += entry.getKey() + "=" + entry.getValue() + "&";

		}
		String value = getSign(data);
		uString += "accept=" + value;

		URL url = null;
		try {
			url = new URL(uString);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		HttpURLConnection httpConn;
		try {
			System.out.println("图片" + uString);
			httpConn = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		try {
			httpConn.setRequestMethod("POST");
		} catch (ProtocolException e) {
			e.printStackTrace();
			return null;
		}
		httpConn.setConnectTimeout(CONNECTION_TIMEOUT);
		httpConn.setReadTimeout(READ_TIMEOUT);
		// The parts below write the same literal rather than this variable, so the header and the
		// body delimiters agree only while the two stay identical.
		String Boundary = "==================================";
		httpConn.setDoOutput(true);
		httpConn.setDoInput(true);
		httpConn.setUseCaches(false);
		httpConn.setRequestProperty("Connection", "Keep-Alive");
		httpConn.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + Boundary);
		DataOutputStream dos = null;
		FileInputStream fis = null;
		try {
			dos = new DataOutputStream(
					httpConn.getOutputStream());
			// Both text fields are written only when value1 is non-null. key and value1 are
			// URL-encoded first, so writeBytes, which keeps only the low byte of each char, sees
			// only ASCII.
			if (value1 != null) {
				dos.writeBytes("--" + "==================================" + "\r\n");
				dos.writeBytes("Content-Disposition: form-data; name=\""
						+ "title" + "\"\r\n");
				dos.writeBytes("\r\n" + URLEncoder.encode(key, "UTF-8") + "\r\n");
				dos.writeBytes("--" + "==================================" + "\r\n");
				dos.writeBytes("Content-Disposition: form-data; name=\""
						+ "answer" + "\"\r\n");
				dos.writeBytes("\r\n" + URLEncoder.encode(value1, "UTF-8")
						+ "\r\n");
			}

			// A file part is added only for a non-blank path. The filename is the last path
			// component, and the type is always image/jpeg.
			if (path1 != null && path1.trim().length()>0) {
				File filei = new File(path1);
				dos.writeBytes("--" + "==================================" + "\r\n");
				dos.writeBytes("Content-Disposition: form-data; name=\""
						+ "imgpath" + "\"; filename=\"" + filei.getName()
						+ "\"\r\n");
				dos.writeBytes("Content-Type: " + "image/jpeg" + "\r\n");
				dos.writeBytes("\r\n");
				fis = new FileInputStream(filei);
				// The buffer is sized from available() and re-sized after each chunk; the loop
				// ends once read returns 0 or -1.
				int bufferSize = fis.available();
				byte[] buffer = new byte[bufferSize];
				int length = -1;
				while ((length = fis.read(buffer, 0, bufferSize)) > 0) {
					dos.write(buffer, 0, length);
					bufferSize = fis.available();
				}
				// This CRLF ends the file data before the next delimiter.
				dos.writeBytes("\r\n");
				fis.close();
			}

			if (path2 != null && path2.trim().length() > 0) {
				File filei = new File(path2);
				dos.writeBytes("--" + "==================================" + "\r\n");
				dos.writeBytes("Content-Disposition: form-data; name=\""
						+ "imgpath" + "\"; filename=\"" + filei.getName()
						+ "\"\r\n");
				dos.writeBytes("Content-Type: " + "image/jpeg" + "\r\n");
				dos.writeBytes("\r\n");
				fis = new FileInputStream(filei);
				int bufferSize = fis.available();
				byte[] buffer = new byte[bufferSize];
				int length = -1;
				while ((length = fis.read(buffer, 0, bufferSize)) > 0) {
					dos.write(buffer, 0, length);
					bufferSize = fis.available();
				}
				dos.writeBytes("\r\n");
				fis.close();
			}
			// The closing delimiter is the boundary followed by "--".
			dos.writeBytes("--" + "==================================" +"--" + "\r\n");
			dos.flush();
			dos.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Closes whichever streams were opened, then gives up with null.
			HandleFile.closeQuietly(fis);
			HandleFile.closeQuietly(dos);
			return null;
		}
		try {
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				mInputStream = httpConn.getInputStream();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			mInputStream = null;
		}
		return mInputStream;
	}

	/**
	 * Uses the Apache client with the signed query on the URL. A pair named "image", in any case,
	 * is sent as the file at its value path; other pairs are sent as UTF-8 text. Any status code
	 * is returned; an exception gives null.
	 */
	public HttpResponse withPost(String url1,
			ArrayList<NameValuePair> nameValuePairs,
			Map<String, String> data3) {
		setHashMap();
		String uString = url1;
		for (Entry<String, String> entry : data3.entrySet()) {
			data.put(entry.getKey(), entry.getValue());
		}
		uString += "?";
		for (Entry<String, String> entry : data.entrySet()) {
			uString += entry.getKey() + "=" + entry.getValue() + "&";
		}
		String value = getSign(data);
		uString += "accept=" + value;

		HttpResponse httpResponse = null;

		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, SOCKET_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpPost mHttpPost = new HttpPost(uString);

		try {
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			int mCount = nameValuePairs.size();
			for (int i = 0; i < mCount; i++) {
				nameValuePairs.get(i);
				nameValuePairs.get(i).getName();
				if (nameValuePairs.get(i).getName()
						.equalsIgnoreCase("image")) {
					File file1 = new File(nameValuePairs.get(i).getValue());
					FileBody fileBody = new FileBody(file1);
					reqEntity.addPart(nameValuePairs.get(i).getName(), fileBody);
				} else {
					reqEntity.addPart(nameValuePairs.get(i).getName(),
							new StringBody(nameValuePairs.get(i).getValue(),
									Charset.forName("UTF-8")));
				}
			}
			mHttpPost.setEntity(reqEntity);
			httpResponse = httpClient.execute(mHttpPost);
			return httpResponse;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpResponse;
	}

	/**
	 * Joins each key directly to its value, sorts these strings case-insensitively, prefixes the
	 * fixed salt and hashes the result with ZxxkConvert.MD5. Sorting makes the sign independent of
	 * HashMap order. For example, {ver=1.1, format=xml} becomes salt + "formatxmlver1.1".
	 */
	private String getSign(Map<String, String> dataValue) {
		int length = dataValue.size();
		String[] array = new String[length];
		StringBuffer string = new StringBuffer();
		int x = 0;
		for (Entry<String, String> m : dataValue.entrySet()) {
			array[x] = m.getKey() + m.getValue();
			x++;
		}

		Arrays.sort(array, String.CASE_INSENSITIVE_ORDER);

		string.append("YOUR_SIGN_SALT");

		for (int i = 0; i < length; i++) {
			string.append(array[i]);
		}

		return ZxxkConvert.MD5(string.toString());
	}

	/**
	 * The settings button opens the general settings screen on versions after GINGERBREAD_MR1 and
	 * the wireless settings screen before that. The negative button only dismisses the dialog.
	 */
	private void showAlertDialog() {
		new AlertDialog.Builder(context).setTitle("温馨提示")
				.setMessage("网络连接失败，请连接网络")
				.setPositiveButton("设置网络", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
							context.startActivity(new Intent(
									Settings.ACTION_SETTINGS));
						} else {
							context.startActivity(new Intent(
									Settings.ACTION_WIRELESS_SETTINGS));
						}
					}
				}).setNegativeButton("取\u3000消", null).create().show();
	}
}
