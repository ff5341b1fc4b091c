// Stand-in for com.common.util.text.core.StringUtil (a string helper library that is not served):
// only isEmpty, as enet2/aty/MainAty calls it.
package com.common.util.text.core;

public class StringUtil {
    private StringUtil() {
    }

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
