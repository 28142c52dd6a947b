// Stand-in for the garbeto RTMP engine SDK: device and network helpers.
package com.garbeto.lfrtmpengine.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class CommonUtils {
    /**
     * 0 no network, 1 Wi-Fi, 2 mobile.
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static String getOsVersionName() {
        return "Android " + Build.VERSION.RELEASE + " " + Build.MODEL;
    }
}
