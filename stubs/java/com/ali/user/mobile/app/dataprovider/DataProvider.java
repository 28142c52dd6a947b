// Stand-in for the Alibaba passport (user) SDK: app settings the sign-in requests carry.
package com.ali.user.mobile.app.dataprovider;

import com.ali.user.mobile.info.AppInfo;

import java.util.Locale;

public class DataProvider {
    private final String appkey = "youkulive";
    private final String ttid = "youkulive@android";
    private final String oceanAppkey = "youkulive";
    private final int site = 0;

    public String getAppkey() {
        return appkey;
    }

    public String getTTID() {
        return ttid;
    }

    public String getOceanAppkey() {
        return oceanAppkey;
    }

    public int getSite() {
        return site;
    }

    public String getDeviceId() {
        return AppInfo.getInstance().getUtdid();
    }

    public Locale getCurrentLanguage() {
        return Locale.getDefault();
    }
}
