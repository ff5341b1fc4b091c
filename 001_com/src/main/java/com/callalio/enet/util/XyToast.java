package com.callalio.enet.util;

import android.content.Context;

/** Shows a toast (the IM screens' name for ToastUtil). */
public class XyToast extends ToastUtil {
    public static void makeText(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }
}
