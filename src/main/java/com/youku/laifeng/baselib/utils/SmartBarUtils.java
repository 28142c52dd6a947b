package com.youku.laifeng.baselib.utils;

import android.os.Build;

/** Meizu devices of the Flyme 2/3 time have a "smart bar" below the screen. */
public class SmartBarUtils {
    public static boolean hasSmartBar() {
        try {
            return ((Boolean) Build.class.getMethod("hasSmartBar").invoke(null)).booleanValue();
        } catch (Exception e) {
            return false;
        }
    }
}
