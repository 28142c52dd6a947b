package com.youku.laifeng.baselib.support.storagedata;

import com.youku.laifeng.baselib.support.http.LFHttpClient;

/**
 * Which backend the app talks to.
 */
public class SettingConfig {
    /** True when a test ("daily") backend is set that speaks plain http. */
    public static boolean isDaily() {
        String server = LFHttpClient.getServerUrl();
        return server != null && server.startsWith("http://");
    }
}
