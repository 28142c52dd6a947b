package com.youku.laifeng.baselib.utils;

import android.content.Context;

/**
 * Which host app this code runs in, told by the package name.
 */
public class SdkChannel {
    public static boolean isGarbeto(Context context) {
        return context.getPackageName().contains("garbeto");
    }

    public static boolean isUC(Context context) {
        return context.getPackageName().startsWith("com.UCMobile");
    }

    public static boolean isYouku(Context context) {
        return context.getPackageName().equals("com.youku.phone");
    }
}
