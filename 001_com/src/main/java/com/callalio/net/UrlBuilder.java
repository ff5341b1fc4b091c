package com.callalio.net;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

/**
 * Builds a GET address from a base URL and its parameters, each value URL-encoded; null values
 * are sent empty.
 */
public class UrlBuilder {
    public UrlBuilder(Context context) {
    }

    public String build(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.build().toString();
    }
}
