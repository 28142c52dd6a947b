package com.youku.laifeng.baselib.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

/**
 * Process-wide state of the base library: the application context, the main-thread handler and
 * the flags the room screens set.
 */
public class LFBaseWidget {
    public static boolean isSdk = false;
    public static String mSDParentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/laifeng";

    private static Context sApplicationContext;
    private static Handler sMainThreadHandler;
    private static boolean sIsLiving;
    private static long sStartTime;

    public static void init(Context context) {
        sApplicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mSDParentPath = sApplicationContext.getExternalFilesDir(null) != null
                ? sApplicationContext.getExternalFilesDir(null).getAbsolutePath() : sApplicationContext.getFilesDir().getAbsolutePath();
    }

    public static Context getApplicationContext() {
        if (sApplicationContext == null) {
            // Not initialised yet: ask the framework for the running application.
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app != null) {
                    init((Context) app);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sApplicationContext;
    }

    public static Handler getMainThreadHandler() {
        if (sMainThreadHandler == null) {
            sMainThreadHandler = new Handler(Looper.getMainLooper());
        }
        return sMainThreadHandler;
    }

    public static boolean isGarbetoVideo() {
        Context context = getApplicationContext();
        return context != null && context.getPackageName().contains("garbeto");
    }

    public static void setIsLiving(boolean living) {
        sIsLiving = living;
    }

    public static void setStartTime(long startTime) {
        sStartTime = startTime;
    }
}
