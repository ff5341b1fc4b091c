/*
 * Exposes CheckNetWork's isConnect check under two more names, isConnected and isNetworkAvailable,
 * which always agree, and shows the not-connected toast through ToastUtil with the short duration.
 */
package com.callalio.enet.util;

import android.content.Context;
import android.widget.Toast;

import com.callalio.enet2.R;

/** Network state under the names the newer screens use. */
public class NetworkUtil extends CheckNetWork {
    public static boolean isConnected(Context context) {
        return isConnect(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnect(context);
    }

    public static void showNetworkTip(Context context) {
        ToastUtil.show(context, context.getString(R.string.net_notconnect), Toast.LENGTH_SHORT);
    }
}
