// Stand-in for the Taobao login SDK (login4android): log lines go to logcat.
package com.taobao.login4android.log;

import android.util.Log;

public class LoginTLogAdapter {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
