/*
 * Parses trimmed text to a long. Null, non-numeric or out-of-range text gives 0, and " 42 " gives
 * 42.
 */
package com.youku.pushflow;

public class Utils {
    /**
     * 0 for null, empty or non-numeric text.
     */
    public static long parse2Long(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
