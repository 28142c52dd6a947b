/*
 * Each user getter checks the passport login flag first and reads the shared UserInfo singleton
 * only when signed in.
 */
package com.youku.live.dsl.account;

import java.util.Map;

import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.youkulive.passport.LFLoginManager;

/**
 * The signed-in user; every getter returns null when signed out, and extra is always null.
 */
public class IUserImp implements IUser {
    @Override
    public Long getId() {
        // The stored user ID is a string, and parse2Long converts it, so "123" becomes 123L.
        return LFLoginManager.getInstance().isLogin() ? StringUtils.parse2Long(UserInfo.getInstance().getUserID()) : null;
    }

    @Override
    public String getNickName() {
        // The nickname and avatar both come from the nested getUserInfo() object rather than from
        // UserInfo itself.
        return LFLoginManager.getInstance().isLogin() ? UserInfo.getInstance().getUserInfo().getNickName() : null;
    }

    @Override
    public String getAvatarUrl() {
        return LFLoginManager.getInstance().isLogin() ? UserInfo.getInstance().getUserInfo().getFaceUrl() : null;
    }

    @Override
    public Map<String, String> getExtra() {
        return null;
    }
}
