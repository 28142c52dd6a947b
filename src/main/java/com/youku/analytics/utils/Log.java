/*
 * Thin wrapper over android.util.Log: both d overloads print only after setDebug(true), while i
 * and e always print under TAG. String.valueOf makes a null message print as "null".
 */
package com.youku.analytics.utils;

/**
 * Logging of the analytics module; debug lines only in debug mode.
 */
public class Log {
    private static final String TAG = "YoukuAnalytics";
    /**
     * One static switch for the whole process; false until setDebug is called.
     */
    private static boolean sDebug = false;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void d(String msg) {
        if (sDebug) {
            android.util.Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
