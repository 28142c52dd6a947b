// Stand-in for the Alibaba passport (user) SDK: SDK version and the install's device id (utdid), kept in preferences.
package com.ali.user.mobile.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

import java.util.UUID;

public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();
    private String utdid;

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getSdkVersion() {
        return "android_standin_1.0";
    }

    public synchronized String getUtdid() {
        if (utdid == null) {
            Context context = DataProviderFactory.getApplicationContext();
            if (context == null) {
                return null;
            }
            SharedPreferences sp = context.getSharedPreferences("passport_appinfo", Context.MODE_PRIVATE);
            utdid = sp.getString("utdid", null);
            if (utdid == null) {
                utdid = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("utdid", utdid).apply();
            }
        }
        return utdid;
    }
}
