/*
 * Formats dates with the fixed patterns below in the Chinese locale, returning "" for a null date.
 * Each call makes its own formatter, so no formatter instance is shared between callers.
 */
package com.youku.laifeng.baselib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static final String FORMAT_LIVE_DATE = "MM月dd日 HH:mm";
    public static final String FORMAT_LIVE_BOOK_START_DATE = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_LIVE_BOOK_END_DATE = "HH:mm";

    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
