package com.taobao.android.sns4android.model;

/**
 * Request for the cookies of a bound site.
 */
public class TrustLoginRequest {
    public int targetSite;
    public String appName;
    public int site;
    public String sdkVersion;
    public String ttid;
    public String utdid;
    public String deviceId;
}
