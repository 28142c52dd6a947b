// Stand-in for the Alibaba passport (user) SDK: a sign-in result; data is the JSON of an AliUserResponseData.
package com.ali.user.mobile.rpc.login.model;

public class LoginReturnData {
    public String data;
    public Long hid;
    public String nick;
    public String h5Url;
    public String token;
    public String scene;
}
