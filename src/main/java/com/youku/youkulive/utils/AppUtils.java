package com.youku.youkulive.utils;

import android.app.Application;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app.
 */
public class AppUtils {

    /**
     * versionName from the package manager; "" before AppContextUtils.init or when unknown.
     */
    public static String getAppVersionName() {
        Application app = AppContextUtils.getApp();
        if (app == null) {
            return "";
        }
        try {
            String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
