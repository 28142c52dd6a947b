package com.youku.youkulive.service;

import android.content.Context;

/**
 * 登录服务
 */
public interface LoginService {

    boolean isLogin();

    void launchLogin(Context context);

    /**
     * 登录页使用的 logo 资源 id
     */
    int getLogo();

    /**
     * 登录页主色的颜色资源 id
     */
    int getMainColor();
}
