// Stand-in for UT analytics utils (com.alibaba.analytics): lenient number parsing.
package com.alibaba.analytics.utils;

public class ParseUtils {

    public static int parseInteger(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
