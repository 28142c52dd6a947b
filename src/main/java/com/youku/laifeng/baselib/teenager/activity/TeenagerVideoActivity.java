package com.youku.laifeng.baselib.teenager.activity;

import java.util.Calendar;

/**
 * Teenager-mode viewing rules.
 */
public class TeenagerVideoActivity {
    /**
     * Whether now lies in [begin, end) of the day; a scope whose end is before its begin runs over
     * midnight (22:00 to 6:00).
     */
    public static boolean isCurrentInTimeScope(int beginHour, int beginMinute, int endHour, int endMinute) {
        Calendar now = Calendar.getInstance();
        return isInTimeScope(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE),
                beginHour * 60 + beginMinute, endHour * 60 + endMinute);
    }

    static boolean isInTimeScope(int minuteOfDay, int begin, int end) {
        if (begin <= end) {
            return minuteOfDay >= begin && minuteOfDay < end;
        }
        return minuteOfDay >= begin || minuteOfDay < end;
    }
}
