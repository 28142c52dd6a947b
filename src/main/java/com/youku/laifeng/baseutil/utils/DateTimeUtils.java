package com.youku.laifeng.baseutil.utils;

import java.util.Locale;

/**
 * Time spans for display.
 */
public class DateTimeUtils {

    /**
     * A span in seconds as "HH:mm:ss"; negative spans show as "00:00:00".
     */
    public static String formatDuring(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
    }
}
