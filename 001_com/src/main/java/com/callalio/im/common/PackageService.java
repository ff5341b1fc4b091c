/*
 * Fetches one package type's two prices over HTTP on the caller's thread and maps the JSON reply
 * into a PackagePriceInfo, returning null on any failure.
 */
package com.callalio.im.common;

import android.content.Context;

import com.callalio.im.bean.PackagePriceInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Asks the account server for the prices of a package type (JSON with "first" and "second"). */
public class PackageService {
    private static final String PRICE_URL = "http://user.edu-portal.example/user/getpackageprice.aspx?type=";

    public PackageService(Context context) {
    }

    /** Runs on the caller's thread; null when the server can't be reached or answers no prices. */
    public PackagePriceInfo getPackagePrice(int packageType) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(PRICE_URL + packageType).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 gives null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads the whole body into memory before parsing, since JSONObject needs the complete
            // text.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            // Both objects, and all five keys in each, are required. A missing key or a value that
            // is not a number throws JSONException, and the catch turns that into null.
            JSONObject a = json.getJSONObject("first"), b = json.getJSONObject("second");
            return new PackagePriceInfo(a.getInt("years"), a.getInt("months"), a.getInt("price"),
                    a.getInt("normalPoints"), a.getInt("seniorPoints"), b.getInt("years"), b.getInt("months"),
                    b.getInt("price"), b.getInt("normalPoints"), b.getInt("seniorPoints"));
        } catch (Exception e) {
            return null;
        }
    }
}
