// Stand-in for the garbeto RTMP engine SDK: CPU and memory usage for its reports.
package com.garbeto.lfrtmpengine.common;

import android.app.ActivityManager;
import android.content.Context;

public class ReporterUtils {
    private static long sLastCpuNs = -1;
    private static long sLastWallNs = -1;

    /**
     * Share of one core this process used since the previous call, 0..1.
     */
    public static synchronized float getAppCpuUsage() {
        long cpu = android.os.Process.getElapsedCpuTime() * 1000000L;
        long wall = System.nanoTime();
        float usage = 0;
        if (sLastWallNs > 0 && wall > sLastWallNs) {
            usage = (float) (cpu - sLastCpuNs) / (wall - sLastWallNs);
        }
        sLastCpuNs = cpu;
        sLastWallNs = wall;
        return Math.max(0, Math.min(1, usage));
    }

    public static float getTotalCpuUsage() {
        return getAppCpuUsage();
    }

    public static float getAllMemoryUsageRatio(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem > 0 ? (float) (info.totalMem - info.availMem) / info.totalMem : 0;
    }

    public static float getAppMemoryUsageRatio(Context context) {
        Runtime rt = Runtime.getRuntime();
        return rt.maxMemory() > 0 ? (float) (rt.totalMemory() - rt.freeMemory()) / rt.maxMemory() : 0;
    }
}
