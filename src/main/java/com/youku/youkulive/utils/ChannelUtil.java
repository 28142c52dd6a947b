/*
 * Resolves the channel once and caches it in a static field, so later calls ignore their argument.
 * The TTID appends the current version name on every call.
 */
package com.youku.youkulive.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel, read from the manifest's "channel" meta-data (DEFAULT_CHANNEL when
 * absent), and the TTID built from it.
 */
public class ChannelUtil {

    public static final String DEFAULT_CHANNEL = "yklive";
    private static final String META_CHANNEL = "channel";

    private static String sChannel;

    public static String getChannel(Application app) {
        // The cached value includes the default, so a failed first lookup is not retried.
        if (sChannel != null) {
            return sChannel;
        }
        // A null argument falls back to the application saved by AppContextUtils. If that is also
        // null, the default channel is used.
        if (app == null) {
            app = AppContextUtils.getApp();
        }
        String channel = null;
        if (app != null) {
            try {
                ApplicationInfo info = app.getPackageManager()
                        .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.get(META_CHANNEL) != null) {
                    // String.valueOf keeps numeric meta-data usable; for example, an Integer value
                    // 1001 becomes "1001".
                    channel = String.valueOf(info.metaData.get(META_CHANNEL));
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        sChannel = channel == null || channel.length() == 0 ? DEFAULT_CHANNEL : channel;
        return sChannel;
    }

    /**
     * "channel@yklive_android_versionName", e.g. "yklive@yklive_android_1.2.0".
     */
    public static String getTTID(Application app) {
        return getChannel(app) + "@yklive_android_" + AppUtils.getAppVersionName();
    }
}
