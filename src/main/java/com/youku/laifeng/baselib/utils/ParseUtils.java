/*
 * Parses trimmed text as an int or a long, giving 0 for null, non-numeric text or a value out of
 * range, such as "3000000000" for parse2Int.
 */
package com.youku.laifeng.baselib.utils;

public class ParseUtils {
    public static int parse2Int(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long parse2Long(String s) {
        if (s == null) {
            return 0L;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
