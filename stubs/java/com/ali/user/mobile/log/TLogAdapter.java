// Stand-in for the Alibaba passport (user) SDK: log lines go to logcat.
package com.ali.user.mobile.log;

import android.util.Log;

public class TLogAdapter {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
