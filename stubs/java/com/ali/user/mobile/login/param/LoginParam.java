// Stand-in for the Alibaba passport (user) SDK: parameters of a token sign-in.
package com.ali.user.mobile.login.param;

public class LoginParam {
    public String token;
    public String tokenType;
    public String scene;
    public int loginSite;
    public String h5QueryString;
}
