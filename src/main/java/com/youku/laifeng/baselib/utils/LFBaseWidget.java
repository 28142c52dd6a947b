/*
 * Keeps process-wide state in static fields: the application context, the storage root path, a
 * main-looper handler and two room flags. init stores the context and moves mSDParentPath to the
 * app's own files folder. getApplicationContext re-runs init whenever the process reports a
 * different application object, so the path and context follow it.
 */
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
    /**
     * Starts under shared external storage and is replaced by the app-specific path once init
     * runs.
     */
    public static String mSDParentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/laifeng";

    private static Context sApplicationContext;
    private static Handler sMainThreadHandler;
    private static boolean sIsLiving;
    private static long sStartTime;

    public static void init(Context context) {
        // Falls back to the given context when it has no application context.
        sApplicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Prefers the external app files folder and falls back to internal storage when external
        // storage is not available.
        mSDParentPath = sApplicationContext.getExternalFilesDir(null) != null
                ? sApplicationContext.getExternalFilesDir(null).getAbsolutePath() : sApplicationContext.getFilesDir().getAbsolutePath();
    }

    /** The running application; follows a new application object (as in tests) when one appears. */
    public static Context getApplicationContext() {
        Context current = currentApplication();
        // Re-inits only when the current application differs, so repeated calls cost one
        // reflective lookup each.
        if (current != null && current != sApplicationContext) {
            init(current);
        }
        return sApplicationContext;
    }

    private static Context currentApplication() {
        try {
            // Reads the current application reflectively; any failure yields null, and the stored
            // context is returned unchanged.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static Handler getMainThreadHandler() {
        // Rebuilt whenever the cached handler's looper is no longer the main looper.
        if (sMainThreadHandler == null || sMainThreadHandler.getLooper() != Looper.getMainLooper()) {
            sMainThreadHandler = new Handler(Looper.getMainLooper());
        }
        return sMainThreadHandler;
    }

    public static boolean isGarbetoVideo() {
        Context context = getApplicationContext();
        // False when no context is known yet.
        return context != null && context.getPackageName().contains("garbeto");
    }

    public static void setIsLiving(boolean living) {
        sIsLiving = living;
    }

    public static void setStartTime(long startTime) {
        sStartTime = startTime;
    }
}
