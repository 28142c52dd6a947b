package com.youku.live.dsl.account;

import java.util.Map;

/**
 * Every getter returns null, so callers must handle a missing id, name, avatar and extra.
 */
public class IUserImp implements IUser {
    @Override
    public Long getId() {
        return null;
    }

    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public String getAvatarUrl() {
        return null;
    }

    @Override
    public Map<String, String> getExtra() {
        return null;
    }
}
