// Stand-in for UT analytics (com.ut.mini): request signing by app key and auth code (kept, never sent anywhere).
package com.ut.mini.core.sign;

public class UTSecurityThridRequestAuthentication implements IUTRequestAuthentication {
    private final String mAppkey;
    private final String mAuthcode;

    public UTSecurityThridRequestAuthentication(String appkey, String authcode) {
        mAppkey = appkey;
        mAuthcode = authcode;
    }

    @Override
    public String getAppkey() {
        return mAppkey;
    }
}
