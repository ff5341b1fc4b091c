/*
 * Turns a base URL and a parameter map into one GET address, encoding each key and value as UTF-8
 * and sending null values as empty strings.
 */
package com.callalio.askmodule.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/** Builds GET request addresses. */
public class RequestUrls {
	/** url with the parameters (UTF-8 URL-encoded) added to its query. */
	public static String buildUrl(String url, Map<String, String> params, Context context) {
		StringBuilder b = new StringBuilder(url);
		// Starts with '?' unless the URL already has a query, e.g. "a?x=1" plus {y: 2} gives
		// "a?x=1&y=2"; every later pair uses '&'.
		char sep = url.contains("?") ? '&' : '?';
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				b.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				sep = '&';
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return b.toString();
	}
}
