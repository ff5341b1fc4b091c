package com.callalio.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/** Starts the outside SDKs that the app uses at launch: the push client. */
public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);
    }
}
