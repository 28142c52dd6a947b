package com.youku.laifeng.ugc.util;

public class TimeUtil {
    /** Milliseconds as "mm:ss", or "hh:mm:ss" from an hour on. */
    public static String millionSecondToTime(long millis) {
        long total = Math.max(0, millis / 1000);
        long h = total / 3600;
        long m = total % 3600 / 60;
        long s = total % 60;
        if (h > 0) {
            return String.format("%02d:%02d:%02d", h, m, s);
        }
        return String.format("%02d:%02d", m, s);
    }
}
