/*
 * Reports whether each of four share apps is installed by looking up its package through the
 * package manager; isSupportShare is true if any one of them is.
 */
package com.youku.laifeng.baselib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether a share channel can be offered: its app is installed on the device.
 */
public class ShareSupportUtil {
    private static final String WEIXIN = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";
    private static final String WEIBO = "com.sina.weibo";
    private static final String DINGDING = "com.alibaba.android.rimet";

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * read as false; a null context also gives false.
     */
    static boolean isInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isSupportWeixin(Context context) {
        return isInstalled(context, WEIXIN);
    }

    public static boolean isSupportQQ(Context context) {
        return isInstalled(context, QQ);
    }

    public static boolean isSupportWeibo(Context context) {
        return isInstalled(context, WEIBO);
    }

    public static boolean isSupportDingDing(Context context) {
        return isInstalled(context, DINGDING);
    }

    /** At least one share app is there. */
    public static boolean isSupportShare(Context context) {
        // Short-circuits, so the lookups stop at the first installed app.
        return isSupportWeixin(context) || isSupportQQ(context) || isSupportWeibo(context) || isSupportDingDing(context);
    }
}
