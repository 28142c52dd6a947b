// Stand-in for the Alibaba passport (user) SDK: app settings the sign-in requests carry.
package com.ali.user.mobile.app.dataprovider;

import com.ali.user.mobile.info.AppInfo;

import java.util.Locale;

public class DataProvider {
    private String appkey = "youkulive";
    private String ttid = "youkulive@android";
    private String oceanAppkey = "youkulive";
    private int site = 0;

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getTTID() {
        return ttid;
    }

    public void setTTID(String ttid) {
        this.ttid = ttid;
    }

    public String getOceanAppkey() {
        return oceanAppkey;
    }

    public int getSite() {
        return site;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public String getDeviceId() {
        return AppInfo.getInstance().getUtdid();
    }

    public Locale getCurrentLanguage() {
        return Locale.getDefault();
    }
}
