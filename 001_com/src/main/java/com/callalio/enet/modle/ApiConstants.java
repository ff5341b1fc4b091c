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
        /** Question detail (XML; POST questionid), opened from a message. */
        public static final String QUESTION_DETAIL_URL = "http://service.example/Question/ShowQuestion.aspx";
        /** Marks a message read (JSON success_response: noreaded, success; GET messageid, userid). */
        public static final String MARK_READ_URL = "http://service.example/Question/MessageRead.aspx";
        /** The user's question messages (XML; GET userid, page). */
        public static final String MESSAGE_LIST_URL = "http://service.example/Question/ShowMessageList.aspx";
    }
}
