// Stand-in for the Word renderer SDK's entry object (renamed com.lanrobex.api.d_2) that
// FileContentActivity builds with itself as notifier; the stand-in opens nothing and calls back never.
package com.lanrobex.api;

import android.content.Context;

public class d_2 {
    public d_2(Context context, f notifier) {
    }
}
