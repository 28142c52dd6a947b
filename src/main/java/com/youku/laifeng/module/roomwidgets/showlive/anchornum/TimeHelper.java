/*
 * Schedules and cancels a repeating broadcast with UPDATE_DATA_ACTION, fired by the system alarm
 * service at 23:59:59 local time and then once every day. start and stop each build a
 * PendingIntent from the same action and request code, which is how stop finds the alarm that
 * start registered. Whatever reacts to the broadcast must register its own receiver for that
 * action.
 */
package com.youku.laifeng.module.roomwidgets.showlive.anchornum;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class TimeHelper {
    public static final String UPDATE_DATA_ACTION = "anchor_info_update_data_action";
    private static final int REQUEST_CODE = 1;
    private Context context;

    public TimeHelper(Context context) {
        this.context = context;
    }

    public void start(){
        Intent alarmIntent = new Intent(UPDATE_DATA_ACTION);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this action and request
        // code, and the alarm service replaces an alarm with an equal intent, so calling start
        // again does not stack alarms.
        PendingIntent sender = PendingIntent.getBroadcast(context, REQUEST_CODE, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device; the interval 24*60*60*1000 is
        // 86,400,000 ms, one day.
        am.setRepeating(AlarmManager.RTC_WAKEUP, setAlarmTime(23,59,59).getTimeInMillis(), 24*60*60*1000, sender);
    }

    public void stop(){
        Intent alarmIntent = new Intent(UPDATE_DATA_ACTION);
        // cancel only matches an alarm whose intent has the same action and request code, so these
        // must stay identical to those in start.
        PendingIntent sender = PendingIntent.getBroadcast(context, REQUEST_CODE, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }


    private Calendar setAlarmTime(int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        // Called at 10:00, today's 23:59:59 is still ahead and is kept; called at 23:59:59.500, it
        // is already past and moves to the next day. On the last day of a month, DAY_OF_MONTH + 1
        // rolls over into the next month because Calendar is lenient by default.
        if (calendar.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
        }
        return calendar;
    }
}
