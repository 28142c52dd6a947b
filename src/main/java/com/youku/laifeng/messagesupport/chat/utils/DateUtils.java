/*
 * Formats message time labels relative to the current day in the device's default time zone, and
 * tells whether two times are close enough to share one label.
 */
package com.youku.laifeng.messagesupport.chat.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** Two messages closer than this share one time line. */
    private static final long INTERVAL_IN_MILLISECONDS = 3 * 60 * 1000;

    /** Today "HH:mm", yesterday "昨天 HH:mm", this year "M月d日 HH:mm", else "yyyy年M月d日 HH:mm". */
    public static String getTimeString(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Date date = new Date(time);
        String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        // Yesterday is found by stepping a copy of now back one day, so a 31 December time viewed
        // on 1 January still reads "昨天" even though the years differ.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + hm;
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            // Only reached within the same year. A future time gives a negative count and falls
            // through to the month-and-day format.
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return hm;
            }
            if (days == 1) {
                return "昨天 " + hm;
            }
            return new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA).format(date);
    }

    public static boolean isCloseEnough(long time1, long time2) {
        // For example, messages 2 minutes apart give true, while exactly 3 minutes (180000 ms)
        // gives false.
        return Math.abs(time1 - time2) < INTERVAL_IN_MILLISECONDS;
    }
}
