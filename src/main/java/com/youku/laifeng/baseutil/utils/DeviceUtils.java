package com.youku.laifeng.baseutil.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * Device facts.
 */
public class DeviceUtils {

    /**
     * Free bytes on external storage; 0 when it is not mounted or cannot be read.
     */
    public static long getAvailableExternalStorageSize() {
        try {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return 0;
            }
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }
}
