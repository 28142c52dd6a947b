package com.youku.usercenter.passport.result;

/**
 * The signed-in account: passport uid, Youku uid and nickname.
 */
public class UserInfo {
    public String mUid;
    public String mYoukuUid;
    public String mNickName;
}
