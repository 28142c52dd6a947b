/*
 * An elapsed-time counter that reads SystemClock.elapsedRealtime and ticks once a second through a
 * Handler message loop. On each tick it passes the elapsed milliseconds to every registered
 * TimerListener. start resets the origin and begins the loop. stop ends the loop and drops all
 * listeners, so listeners must register again after a restart. currentTimeString formats the
 * elapsed time as zero-padded hours, minutes and seconds.
 */
package com.youku.miclink.linklist;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class HmsChronometer {

    /**
     * Set by start and reset to 0 by stop. isStart uses 0 to mean stopped.
     */
    private long startTime;
    private static final int MSG = 1;
    private boolean isStop;
    private List<TimerListener> timerListeners;

    /**
     * The first message is sent with no delay, so listeners get a tick straight away and then
     * about every second.
     */
    public void start() {
        isStop = false;
        startTime = SystemClock.elapsedRealtime();
        handler.sendEmptyMessage(MSG);
    }

    /**
     * Removes every pending message for this handler, and also clears the listener list.
     */
    public void stop() {
        isStop = true;
        startTime = 0;
        handler.removeCallbacksAndMessages(null);
        clear();
    }

    public boolean isStart() {
        return startTime > 0;
    }

    public long currentTime() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    public String currentTimeString() {
        return getFormatString(formatDateTime(currentTime()));
    }

    /**
     * Bound to the looper of the thread that creates this object, so ticks and onTick calls run on
     * that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (!isStop) {
                if (msg.what == MSG) {
                    if (timerListeners != null) {
                        for (TimerListener timerListener : timerListeners) {
                            if (timerListener != null) {
                                timerListener.onTick(currentTime());
                            }
                        }
                    }
                    // The next tick is scheduled 1000 ms after this one is handled, so the
                    // handling time adds up over many ticks. Setting isStop ends the loop at the
                    // next message.
                    handler.sendEmptyMessageDelayed(MSG, 1000);
                }
            }
        }
    };

    public void addTimerListener(TimerListener timerListener) {
        if (timerListener != null) {
            if (timerListeners == null) {
                timerListeners = new ArrayList<>();
            }
            if (!timerListeners.contains(timerListener)) {
                timerListeners.add(timerListener);
            }
        }
    }

    public void removeTimerListener(TimerListener timerListener) {
        if (timerListeners != null) {
            timerListeners.remove(timerListener);
        }
    }

    private void clear() {
        if (timerListeners != null) {
            timerListeners.clear();
        }
    }

    /**
     * Returns the parts in the order seconds, minutes, hours, and hours wrap at 24. For example,
     * 3723500 ms gives 3723 s, 62 min and 1 h, which become {3, 2, 1}, and 25 hours show as 1.
     */
    public long[] formatDateTime(long time) {
        long[] dateArr = new long[3];
        long second = time / 1000;
        long minute = second / 60;
        long hour = minute / 60;
        second %= 60;
        minute %= 60;
        hour %= 24;
        dateArr[0] = second;
        dateArr[1] = minute;
        dateArr[2] = hour;
        return dateArr;
    }

    /**
     * Expects the order seconds, minutes, hours from formatDateTime, and pads each part to two
     * digits. {3, 2, 1} becomes "01:02:03".
     */
    public String getFormatString(long[] sections) {
        long second = sections[0];
        long minute = sections[1];
        long hour = sections[2];
        StringBuilder sb = new StringBuilder();
        String hourStr = hour < 10 ? "0" + hour : String.valueOf(hour);
        String minuteStr = minute < 10 ? "0" + minute : String.valueOf(minute);
        String secondStr = second < 10 ? "0" + second : String.valueOf(second);
        sb.append(hourStr).append(":").append(minuteStr).append(":").append(secondStr);
        return sb.toString();
    }
}
