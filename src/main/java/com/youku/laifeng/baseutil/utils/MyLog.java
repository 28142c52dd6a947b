/*
 * Wraps android.util.Log so each call writes only when DebugHelp.isDebugBuild() is true. The first
 * call triggers that method's reflective lookup. The one-argument overloads log under DEFAULT_TAG.
 */
package com.youku.laifeng.baseutil.utils;

import android.util.Log;

/**
 * Log wrapper of the app; writes only in debug builds (see DebugHelp).
 */
public class MyLog {

    private static final String DEFAULT_TAG = "LaifengLog";

    public static void v(String tag, String msg) {
        if (DebugHelp.isDebugBuild()) {
            // String.valueOf makes a null message print as the text "null" instead of reaching Log
            // as null.
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (DebugHelp.isDebugBuild()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (DebugHelp.isDebugBuild()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (DebugHelp.isDebugBuild()) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (DebugHelp.isDebugBuild()) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
