// Stand-in for the Alibaba passport (user) SDK: sign-in tracking lines go to logcat.
package com.ali.user.mobile.log;

import android.util.Log;

import java.util.Properties;

public class UserTrackAdapter {
    private static final String TAG = "login.UT";

    public static void sendControlUT(String page, String control) {
        Log.d(TAG, page + " click " + control);
    }

    public static void sendUT(String page, String event, Properties properties) {
        Log.d(TAG, page + " " + event + " " + properties);
    }

    public static void sendUT(String page, String event, String arg, Properties properties) {
        Log.d(TAG, page + " " + event + " " + arg + " " + properties);
    }
}
