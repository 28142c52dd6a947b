package com.youku.laifeng.baseutil.networkevent;

import android.content.Context;

/**
 * Connection checks used by the upload screens.
 */
public class NetworkHelper {

    public static boolean isMobileConnected(Context context) {
        return NetworkState.getConnectivityType(context) == NetworkState.ConnectivityType.MOBILE;
    }
}
