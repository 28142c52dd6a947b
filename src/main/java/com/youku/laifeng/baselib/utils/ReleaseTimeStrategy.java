/*
 * Turns a post time, in seconds or milliseconds, into feed text by its age. The steps are: under a
 * minute, minutes, hours within today, yesterday with the clock time, then month-day, or the full
 * date for other years.
 */
package com.youku.laifeng.baselib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * How old a post or comment is, the way the feeds show it.
 */
public class ReleaseTimeStrategy {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    /** Times before 2001-09 are taken as seconds, later ones as milliseconds. */
    public static String getThumbnailRule(long time) {
        // 10^12 is the cut: a value of 1500000000 is taken as seconds and becomes 1500000000000
        // ms.
        long millis = time < 1000000000000L ? time * 1000L : time;
        long now = System.currentTimeMillis();
        long diff = now - millis;
        // A time in the future gives a negative diff and also lands here.
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return (diff / MINUTE) + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startOfToday = today.getTimeInMillis();
        if (millis >= startOfToday) {
            // Posted at 09:00 today and read at 14:30: diff is 5.5 h, which is truncated and shown
            // as 5 hours.
            return (diff / HOUR) + "小时前";
        }
        if (millis >= startOfToday - 24 * HOUR) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis));
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String pattern = then.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
