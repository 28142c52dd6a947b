/*
 * Both checks read NetworkState.getConnectivityType on each call. Connected means any kind but
 * NONE, and the Wi-Fi check is also true on Ethernet, which NetworkState reports as WIFI.
 */
package com.youku.laifeng.baseutil.networkevent;

import android.content.Context;

/**
 * Connection checks.
 */
public class NetWorkUtil {

    public static boolean isNetworkConnected(Context context) {
        return NetworkState.getConnectivityType(context) != NetworkState.ConnectivityType.NONE;
    }

    public static boolean isWifiConnected(Context context) {
        return NetworkState.getConnectivityType(context) == NetworkState.ConnectivityType.WIFI;
    }
}
