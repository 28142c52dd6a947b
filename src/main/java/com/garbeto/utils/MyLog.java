/*
 * Sends messages to Android's log only when the running app's BuildConfig.DEBUG is true. The flag
 * is read once by reflection, cached in a static field, and checked by each of the three logging
 * methods before it logs.
 */
package com.garbeto.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MyLog {

    /**
     * Null means not yet resolved. After the first call to isDebugBuild it holds true or false for
     * the rest of the process.
     */
    private static Boolean sDebug = null;

    public static boolean isDebugBuild() {
        if (sDebug == null) {
            try {
                // Asks ActivityThread for the current package name, then loads the class named
                // that name plus ".BuildConfig" and reads its static DEBUG field.
                Class<?> ActivityThread = Class.forName("android.app.ActivityThread");
                Method method = ActivityThread.getMethod("currentPackageName");
                String name = (String) method.invoke(null, (Object[]) null);
                Class<?> buildConfig = Class.forName(name + ".BuildConfig");
                Field DEBUG = buildConfig.getField("DEBUG");
                DEBUG.setAccessible(true);
                sDebug = DEBUG.getBoolean(null);
            } catch (Throwable e) {
                String message = e.getMessage();
                if (message != null && !message.contains("BuildConfig")) {
                    // Failure other than a missing BuildConfig; treated the same way
                }
                // Every failure resolves to false and is cached, so a missing class is never
                // retried and logging stays off.
                sDebug = false;
            }
        }

        return sDebug;
    }

    public static void d(String TAG, String log) {
        if(!isDebugBuild()) return;
        Log.d(TAG, log);
    }

    public static void i(String TAG, String log) {
        if(!isDebugBuild()) return;
        Log.i(TAG, log);
    }

    public static void e(String TAG, String log) {
        if(!isDebugBuild()) return;
        Log.e(TAG, log);
    }
}
