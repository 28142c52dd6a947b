/*
 * Answers whether a third-party app is installed by asking the package manager for its package.
 * Each public check passes one of the four fixed package names to one shared lookup. Nothing is
 * cached, so every call queries the package manager again.
 */
package com.youku.youkulive.constants;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the third-party apps the share panels hand over to are installed.
 */
public class TripartiteSupprotUtil {

    public static final String PACKAGE_WEIXIN = "com.tencent.mm";
    public static final String PACKAGE_QQ = "com.tencent.mobileqq";
    public static final String PACKAGE_WEIBO = "com.sina.weibo";
    public static final String PACKAGE_DINGDING = "com.alibaba.android.rimet";

    public static boolean isSupportWeixin(Context context) {
        return isInstalled(context, PACKAGE_WEIXIN);
    }

    public static boolean isSupportQQ(Context context) {
        return isInstalled(context, PACKAGE_QQ);
    }

    public static boolean isSupportWeibo(Context context) {
        return isInstalled(context, PACKAGE_WEIBO);
    }

    public static boolean isSupportDingDing(Context context) {
        return isInstalled(context, PACKAGE_DINGDING);
    }

    private static boolean isInstalled(Context context, String packageName) {
        // Without a context there is nothing to ask, and the app is reported as absent.
        if (context == null) {
            return false;
        }
        try {
            // Flags 0 requests no extra package detail; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
