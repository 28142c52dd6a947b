package com.youku.laifeng.baseutil.utils;

import java.util.Locale;

/**
 * A count-down time of hours, minutes and seconds, normalised so that overflowing seconds and
 * minutes carry over; toString gives "HH:mm:ss".
 */
public class TimeTools {

    private final int hour;
    private final int minute;
    private final int second;

    public TimeTools(int hour, int minute, int second) {
        long total = Math.max(0L, hour * 3600L + minute * 60L + second);
        this.hour = (int) (total / 3600);
        this.minute = (int) ((total % 3600) / 60);
        this.second = (int) (total % 60);
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
    }
}
