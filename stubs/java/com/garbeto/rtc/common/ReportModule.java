// Stand-in for the garbeto RTP engine SDK: its live reports, written to the log (no report server
// here).
package com.garbeto.rtc.common;

import android.content.Context;
import android.util.Log;

public class ReportModule {
    private static final String TAG = "ReportModule";

    public static void StartLiveSuccess(Context context, String sdkVersion, String platform, String userId, String sessionId,
            int appId, String alias, String uploadInfo, String camera) {
        Log.i(TAG, "start live success: alias=" + alias + " upload=" + uploadInfo);
    }

    public static void StartLiveFail(Context context, String sdkVersion, String platform, String userId, String sessionId,
            int appId, String alias, String uploadInfo, String errMsg, String camera) {
        Log.i(TAG, "start live fail: alias=" + alias + " error=" + errMsg);
    }

    public static void LiveStatusTimer(Context context, String sdkVersion, String platform, String userId, String sessionId,
            int appId, String alias, int sendKbps, String camera) {
        Log.i(TAG, "live status: alias=" + alias + " kbps=" + sendKbps);
    }

    public static void StopReport() {
        Log.i(TAG, "stop report");
    }
}
