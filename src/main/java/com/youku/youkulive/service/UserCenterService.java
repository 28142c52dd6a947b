/*
 * Gives the signed-in user's Youku id, nickname and avatar URL as strings.
 */
package com.youku.youkulive.service;

/**
 * 当前登录用户的资料
 */
public interface UserCenterService {

    String getYkUid();

    String getNickName();

    String getYkIcon();
}
