package com.youku.laifeng.baselib.appmonitor.secondplay;

import android.os.SystemClock;

/**
 * Second-play timing, version 2: {@link #init} starts a new measure when a room is entered.
 */
public class SecondPlayReportV2 {
    private static SecondPlayReportV2 sInstance;

    private long mStartTime;

    public static synchronized SecondPlayReportV2 getInstance() {
        if (sInstance == null) {
            sInstance = new SecondPlayReportV2();
        }
        return sInstance;
    }

    public synchronized void init() {
        mStartTime = SystemClock.elapsedRealtime();
    }

    /** Milliseconds since the room was entered. */
    public synchronized long elapsed() {
        return SystemClock.elapsedRealtime() - mStartTime;
    }
}
