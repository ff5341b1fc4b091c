package com.callalio.im.common;

import android.content.Context;
import android.content.Intent;

import com.callalio.enet2.MainService;
import com.callalio.enet2.PrefsUtil;
import com.callalio.enet2.aty.MainAty;
import com.callalio.im.base.EnumType;

/**
 * The IM connection as the newer screens see it: whether the main screen's MainService is online,
 * and starting it with the stored login when it is not.
 */
public class ImHelper {
    public static boolean isLoggedIn(Context context) {
        MainService service = MainAty.getMainService();
        return service != null && service.getLoginState() == EnumType.RealICQLoginState.stOnline;
    }

    public static boolean isConnected(Context context) {
        return isLoggedIn(context);
    }

    /** Starts MainService with the saved user name and password, as Login does after a login. */
    public static void login(Context context) {
        if (!PrefsUtil.getBoolean("is_login", false)) {
            return;
        }
        Intent intent = new Intent(context, MainService.class);
        intent.putExtra("userName", PrefsUtil.getString("Username"));
        intent.putExtra("password", PrefsUtil.getString("Password"));
        intent.putExtra("userstate", EnumType.RealICQLoginState.stOnline);
        context.startService(intent);
    }

    public static void connect(Context context) {
        login(context);
    }
}
