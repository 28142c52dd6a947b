// Stand-in for the Alibaba passport (user) SDK: the risk-control data sent with sign-in calls (device and time).
package com.ali.user.mobile.security;

import android.os.Build;

import com.ali.user.mobile.info.AppInfo;

import java.util.HashMap;
import java.util.Map;

public class SecurityGuardManagerWraper {
    public static Map<String, String> buildWSecurityData() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("utdid", AppInfo.getInstance().getUtdid());
        data.put("model", Build.MODEL);
        data.put("t", String.valueOf(System.currentTimeMillis()));
        return data;
    }
}
