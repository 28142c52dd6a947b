/*
 * Answers user queries without keeping any data itself. Each call reads the login manager or the
 * shared profile afresh, so results follow sign-in and sign-out immediately.
 */
package com.youku.youkulive.serviceimpl;

import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.youkulive.passport.LFLoginManager;
import com.youku.youkulive.service.UserCenterService;

/**
 * 账号 id 和昵称取自登录管理器，头像取自当前用户资料
 */
public class UserCenterServiceImpl implements UserCenterService {
    private static UserCenterServiceImpl instance;

    public static synchronized UserCenterServiceImpl getInstance() {
        if (instance == null) {
            instance = new UserCenterServiceImpl();
        }
        return instance;
    }

    @Override
    public String getYkUid() {
        return LFLoginManager.getInstance().getYkUid();
    }

    @Override
    public String getNickName() {
        return LFLoginManager.getInstance().getNickName();
    }

    @Override
    public String getYkIcon() {
        // Until YKLUserEntry's profile request succeeds, the profile set at login holds only the
        // id and nickname, so the face URL may be unset.
        return UserInfo.getInstance().getUserInfo().getFaceUrl();
    }
}
