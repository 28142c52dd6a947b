/*
 * Finds a process name by pid by trying three sources in turn. The pid must be a process whose
 * name the caller wants, usually the current one. Nothing is cached, so each call queries the
 * system again.
 */
package com.youku.youkulive.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Which OS process the code runs in.
 */
public class ProcessUtils {

    /**
     * The name of process pid: from the activity manager, else /proc/pid/cmdline, else the
     * package name (the main process).
     */
    public static String getCurrentProcessName(Application app, int pid) {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        String name = readCmdline(pid);
        return name != null ? name : app.getPackageName();
    }

    private static String readCmdline(int pid) {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/" + pid + "/cmdline");
            // At most 256 bytes are read, so a longer name comes back cut off.
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            int end = 0;
            // cmdline holds NUL-separated arguments, so the name ends at the first zero byte; for
            // example, the bytes "a.b:push\0" give "a.b:push". When read returns -1, the loop
            // never runs and end stays 0.
            while (end < len && buffer[end] != 0) {
                end++;
            }
            // An empty result becomes null, so the caller falls back to the package name.
            return end > 0 ? new String(buffer, 0, end, "UTF-8") : null;
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed on every path, and a failure to close is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
