// Stand-in for the garbeto RTP engine SDK: device helpers.
package com.garbeto.rtc.common;

import android.os.Build;

public class CommonUtils {
    public static String getOsVersion() {
        return "Android" + Build.VERSION.RELEASE;
    }

    public static String getOsVersionName() {
        return "Android " + Build.VERSION.RELEASE + " " + Build.MODEL;
    }
}
