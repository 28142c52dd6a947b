/*
 * Maps the active network to one of three kinds. It queries the system connectivity service on
 * every call and caches nothing.
 */
package com.youku.laifeng.baseutil.networkevent;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of connection the device is on now.
 */
public class NetworkState {

    public enum ConnectivityType {
        WIFI, MOBILE, NONE
    }

    public static ConnectivityType getConnectivityType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is not yet connected counts as NONE.
        if (info == null || !info.isConnected()) {
            return ConnectivityType.NONE;
        }
        // Ethernet counts as WIFI. Every other connected type, such as mobile or Bluetooth, comes
        // out MOBILE.
        if (info.getType() == ConnectivityManager.TYPE_WIFI
                || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return ConnectivityType.WIFI;
        }
        return ConnectivityType.MOBILE;
    }

    static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        try {
            return cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }
}
