/*
 * Role for processes whose name ends in "channel". onCreate makes it the default
 * uncaught-exception handler, which always logs the stack trace and then kills its own process.
 */
package com.youku.youkulive.application.process;

import android.app.Application;
import android.util.Log;

public class ChannelProcess extends YKLiveProcess implements Thread.UncaughtExceptionHandler{
    public static final String TAG = "YoukuLive";

    ChannelProcess(Application app, String name) {
        super(app, name);
    }

    @Override
    protected void onCreate() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e(TAG, "Channel Process crash:" + "\n" + Log.getStackTraceString(e));
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
