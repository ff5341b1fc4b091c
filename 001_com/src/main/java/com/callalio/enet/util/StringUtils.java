package com.callalio.enet.util;

/**
 * Text helpers.
 */
public class StringUtils {
    /** The whole number the text holds, or defaultValue when it holds none. */
    public static int parseNumber(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
