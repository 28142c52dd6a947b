package com.youku.laifeng.baseutil.utils;

/**
 * Number parsing with a fallback value.
 */
public class ValueUtils {

    /**
     * Integer value of the text, or the fallback when the text is null or not an integer.
     */
    public static int safeValueOf(String str, int defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static Integer safeValueOf(String str, Integer defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            return Integer.valueOf(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
