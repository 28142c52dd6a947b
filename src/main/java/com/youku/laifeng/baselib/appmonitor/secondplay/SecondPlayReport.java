package com.youku.laifeng.baselib.appmonitor.secondplay;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Time marks on the way from tapping a room to its first video frame ("second play"): each event
 * keeps the time it happened at.
 */
public class SecondPlayReport {
    private static SecondPlayReport sInstance;

    private final Map<String, Long> mEvents = new LinkedHashMap<String, Long>();

    public static synchronized SecondPlayReport getInstance() {
        if (sInstance == null) {
            sInstance = new SecondPlayReport();
        }
        return sInstance;
    }

    public synchronized void setEvent(String event) {
        mEvents.put(event, SystemClock.elapsedRealtime());
    }
}
