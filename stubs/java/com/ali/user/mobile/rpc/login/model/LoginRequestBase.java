// Stand-in for the Alibaba passport (user) SDK: the common fields of a sign-in request.
package com.ali.user.mobile.rpc.login.model;

public class LoginRequestBase {
    public String appName;
    public String deviceId;
    public String locale;
    public String sdkVersion;
    public int site;
    public String ttid;
    public String utdid;
}
