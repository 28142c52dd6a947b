package com.youku.live.dsl.account;

import java.util.Map;

public interface IUser {

    /**
     * 获取用户ID
     *
     * @return
     */
    Long getId();

    /**
     * 获取用户昵称
     * @return
     */
    String getNickName();

    /**
     * 获取用户头像
     * @return
     */
    String getAvatarUrl();

    /**
     * 获取用户其他信息
     * @return
     */
    Map<String, String> getExtra();

}
