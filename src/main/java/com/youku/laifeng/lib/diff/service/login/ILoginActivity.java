package com.youku.laifeng.lib.diff.service.login;

import android.content.Context;

/**
 * Resume and pause hooks with a Context, plus five argument-free click hooks for the login and
 * register buttons.
 */
public interface ILoginActivity {
    void onResume(Context context);
    void onPause(Context context);
    void onLoginClick();
    void onRegisterClick();
    void onQQLoginClick();
    void onWeixinLoginClick();
    void onWeiboClick();
}
