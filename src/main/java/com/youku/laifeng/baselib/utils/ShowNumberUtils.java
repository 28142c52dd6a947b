package com.youku.laifeng.baselib.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Short forms of big counts: up to 9999 as is, then "万" (10^4) and "亿" (10^8) with one decimal,
 * a trailing ".0" dropped.
 */
public class ShowNumberUtils {
    private static final long WAN = 10000L;
    private static final long YI = 100000000L;

    public static String fixCoinsShow(String number) {
        if (number == null || number.trim().length() == 0) {
            return "0";
        }
        try {
            return fixCoinsShow(Long.parseLong(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    public static String fixCoinsShow(long number) {
        return shorten(number, 1, RoundingMode.DOWN);
    }

    /** Gift prices: whole "万" above 10^4 when exact, else one decimal. */
    public static String fixCoinsShow2(long number) {
        if (number >= WAN && number < YI && number % WAN == 0) {
            return (number / WAN) + "万";
        }
        return shorten(number, 1, RoundingMode.DOWN);
    }

    public static String formatNumber(long number) {
        return shorten(number, 1, RoundingMode.HALF_UP);
    }

    /** Count of the watchers not shown in the list; never negative. */
    public static String getShowWatcherNumber(long number) {
        if (number < 0) {
            number = 0;
        }
        return shorten(number, 1, RoundingMode.DOWN);
    }

    private static String shorten(long number, int scale, RoundingMode mode) {
        long abs = Math.abs(number);
        if (abs < WAN) {
            return String.valueOf(number);
        }
        long unit = abs < YI ? WAN : YI;
        String suffix = abs < YI ? "万" : "亿";
        BigDecimal value = new BigDecimal(number).divide(new BigDecimal(unit), scale, mode).stripTrailingZeros();
        return value.toPlainString() + suffix;
    }
}
