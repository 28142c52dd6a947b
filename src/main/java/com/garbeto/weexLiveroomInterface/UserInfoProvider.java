/*
 * Callback the host implements to report login state and profile fields.
 */
package com.garbeto.weexLiveroomInterface;

/**
 * 宿主提供的当前用户资料。
 */
public interface UserInfoProvider {

    boolean isLogin();

    String getUserId();

    String getNickName();

    String getFaceUrl();
}
