package com.youku.laifeng.baseutil.utils;

/**
 * String checks, number parsing that never throws, and text length as the input limits count it.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }

    /**
     * Integer value of the text; 0 when empty or not a number.
     */
    public static int parse2Int(String str) {
        if (isNotBlank(str)) {
            try {
                return Integer.parseInt(str.trim());
            } catch (NumberFormatException e) {
                try {
                    return (int) Double.parseDouble(str.trim());
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return 0;
    }

    /**
     * Long value of the text; 0 when empty or not a number.
     */
    public static long parse2Long(String str) {
        if (isNotBlank(str)) {
            try {
                return Long.parseLong(str.trim());
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(str.trim());
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return 0L;
    }

    public static String valueOf(int value) {
        return String.valueOf(value);
    }

    public static String valueOf(long value) {
        return String.valueOf(value);
    }

    /**
     * Text of the object; "" for null.
     */
    public static String valueOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Length in Chinese characters: a Chinese character counts 1, any other character 0.5.
     */
    public static double getLength(String str) {
        if (str == null) {
            return 0;
        }
        double length = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= '\u4e00' && c <= '\u9fa5') {
                length += 1;
            } else {
                length += 0.5;
            }
        }
        return length;
    }

    /**
     * Length in full-width units: a character outside ASCII counts 1, an ASCII character 0.5.
     */
    public static double getLengthCH(String str) {
        if (str == null) {
            return 0;
        }
        double length = 0;
        for (int i = 0; i < str.length(); i++) {
            length += str.charAt(i) > 0x7f ? 1 : 0.5;
        }
        return length;
    }
}
