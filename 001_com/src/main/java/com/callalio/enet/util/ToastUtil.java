/*
 * Builds a toast with Toast.makeText and shows it at once, for the given duration.
 */
package com.callalio.enet.util;

import android.content.Context;
import android.widget.Toast;

/** Shows a toast. */
public class ToastUtil {
    public static void show(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
