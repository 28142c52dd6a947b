/*
 * Sends debug-level messages to logcat under the fixed tag below.
 */
package com.youku.share.sdk.shareutils;

import android.util.Log;

public class ShareLogger {
    private static final String TAG = "YoukuShareSDK";

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }
}
