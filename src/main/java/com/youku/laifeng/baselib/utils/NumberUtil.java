package com.youku.laifeng.baselib.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtil {
    /** A whole number, written with or without a ".0" fraction ("12", "-3", "6.0"). */
    public static boolean isInteger(String s) {
        return s != null && s.trim().matches("[-+]?\\d+(\\.0+)?");
    }

    /** The value with {@code scale} decimals, rounded half up. */
    public static String parseDouble(double value, int scale) {
        return new BigDecimal(String.valueOf(value)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /** The number in the text, 0 when there is none. */
    public static int parseInteger(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
