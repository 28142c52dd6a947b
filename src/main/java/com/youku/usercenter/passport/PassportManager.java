package com.youku.usercenter.passport;

import com.youku.usercenter.passport.api.Passport;
import com.youku.usercenter.passport.result.UserInfo;

/**
 * Instance access to the passport session.
 */
public class PassportManager {

    private static PassportManager sInstance;

    public static synchronized PassportManager getInstance() {
        if (sInstance == null) {
            sInstance = new PassportManager();
        }
        return sInstance;
    }

    /**
     * The signed-in account; an empty UserInfo (all fields null) when logged out.
     */
    public UserInfo getUserInfo() {
        UserInfo info = Passport.getUserInfo();
        return info != null ? info : new UserInfo();
    }
}
