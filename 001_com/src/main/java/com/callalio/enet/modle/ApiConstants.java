package com.callalio.enet.modle;

import android.os.Environment;

/**
 * Addresses and storage paths that the newer screens share.
 */
public class ApiConstants {
    /** The storage root under which the app keeps its zxxkenet folder. */
    public static class PathHolder {
        public static String sdcardPath = Environment.getExternalStorageDirectory().getPath();
    }

    public static class ApiUrls {
        /** Home banner configuration (XML). */
        public static final String slideConfigUrl = "http://service.example/Enet/SlideConfig.aspx";
    }
}
