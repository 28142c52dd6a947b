/*
 * Holds one process-wide mutable flag, initially true, shared through a static field.
 */
package com.youku.laifeng.module.room.livehouse.viewer.helper;

public class VideoReportHelper {
    public static boolean sIsFirstReportPlay = true;
}
