// Stand-in for the Alibaba passport (user) SDK: the signed-in user and its session.
package com.ali.user.mobile.rpc.login.model;

import java.util.Map;

public class AliUserResponseData {
    public String userId;
    public String nick;
    public String sid;
    public String[] cookies;
    public Map<String, Object> extendAttribute;
}
