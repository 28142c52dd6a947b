// Stand-in for the Alibaba passport (user) SDK: the common fields of a member request.
package com.ali.user.mobile.rpc.login.model;

import java.util.Map;

public class MemberRequestBase {
    public String appName;
    public String deviceId;
    public String sdkVersion;
    public int site;
    public String ttid;
    public String utdid;
    public Map<String, Object> ext;
}
