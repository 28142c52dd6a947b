// Stand-in for MessageKit / PowerMsg (com.taobao.tao.messagekit): the app, device and channel settings the kit runs with.
package com.taobao.tao.messagekit.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MsgEnvironment {
    public static Context application;
    public static String utdid;
    public static String appKey;
    public static int env;
    private static final Map<Integer, String> sServices = new HashMap<Integer, String>();
    private static IInfo sInfo;

    public interface IInfo {
        String returnUserId();

        String returnToken();

        String returnHost();
    }

    public static synchronized void bind(Context app, String deviceId, String key, int envMode,
                                         Map<Integer, String> services, IInfo info) {
        application = app;
        utdid = deviceId;
        appKey = key;
        env = envMode;
        sServices.clear();
        if (services != null) {
            sServices.putAll(services);
        }
        sInfo = info;
    }

    public static synchronized String getUserId() {
        return sInfo == null ? null : sInfo.returnUserId();
    }
}
