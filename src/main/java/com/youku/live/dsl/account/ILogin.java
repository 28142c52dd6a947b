/*
 * Contract for login state, login-change listeners, and starting login or logout.
 */
package com.youku.live.dsl.account;

//用户登录相关接口
public interface ILogin {

    void registerLoginChangedListener(ILoginChangedListener iLoginChangedListener);

    //是否已经登录
    boolean isLogined();

    //主动拉起登录页面
    void login();

    //登出操作
    void logout();

}
