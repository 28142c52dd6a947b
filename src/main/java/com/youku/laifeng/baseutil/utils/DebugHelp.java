/*
 * Finds the running Application by reflectively calling ActivityThread.currentApplication() and
 * tests FLAG_DEBUGGABLE in its application flags. The answer is cached in a static Boolean, so the
 * reflection runs only until one result has been stored; MyLog calls this before every log line.
 */
package com.youku.laifeng.baseutil.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.Method;

/**
 * Tells whether the running app is a debuggable build (read once from the application flags).
 */
public class DebugHelp {

    /**
     * Null until a result is stored; after that it holds the answer for the rest of the process.
     */
    private static Boolean sDebug;

    public static boolean isDebugBuild() {
        if (sDebug == null) {
            boolean debug = false;
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method method = activityThread.getMethod("currentApplication");
                Application app = (Application) method.invoke(null);
                // With no Application yet this returns false without caching it, so a later call
                // repeats the lookup.
                if (app == null) {
                    return false;
                }
                debug = (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } catch (Throwable e) {
                debug = false;
            }
            sDebug = debug;
        }
        return sDebug;
    }
}
