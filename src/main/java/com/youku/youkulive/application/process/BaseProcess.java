/*
 * Fallback role for any process that is neither the main process nor a channel process. Once
 * created, it handles crashes for every thread.
 */
package com.youku.youkulive.application.process;

import android.app.Application;
import android.util.Log;

public class BaseProcess extends YKLiveProcess implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "YoukuLive";

    BaseProcess(Application app, String name) {
        super(app, name);
    }

    @Override
    protected void onCreate() {
        // Installed as the default handler, so any thread without its own handler ends in
        // uncaughtException below.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * This logs only when mApp is set, then kills the process, like
     * ChannelProcess.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if(mApp != null) {
            Log.e(TAG, "Base Process crash:" + "\n" + Log.getStackTraceString(e));
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
