/*
 * Routes login requests to the shared LFLoginManager. Both single-argument login calls start its
 * login flow, isLogin asks it for the state, and activity login results are handed back to it.
 * needLogin joins these by starting a login and returning true only when no user is logged in. The
 * remaining hooks are empty or return false.
 */
package com.youku.youkulive.application.diff.service.impl.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.youkulive.passport.LFLoginManager;

public class ILoginImpl implements ILogin{

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void login(Activity context) {
        LFLoginManager.getInstance().gotoLogin(context);
    }

    @Override
    public void login(Context context) {
        LFLoginManager.getInstance().gotoLogin(context);
    }

    @Override
    public void login(Context context, Object handler) {

    }

    @Override
    public void showLoginDialog(Activity activity, String from) {

    }

    @Override
    public boolean isLogin() {
        return LFLoginManager.getInstance().isLogin();
    }

    @Override
    public void garbetoLogout() {

    }

    @Override
    public boolean needLogin(Activity activity, String from) {
        // Returns true when a login was started, so the caller can stop its own action; the from
        // argument is not used.
        if (!isLogin()) {
            login(activity);
            return true;
        }
        return false;
    }

    @Override
    public void handleActivityLoginResult(int requestCode, int resultCode, Intent data) {
        LFLoginManager.getInstance().handleLoginResult(requestCode,resultCode,data);

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void verifyLoginState(Activity activity) {

    }

}
