// Stand-in for the garbeto RTP engine SDK: its log.
package com.garbeto.rtc.common;

import android.util.Log;

public class LiveRtpLog {
    private static final String TAG = "LiveRtp";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
