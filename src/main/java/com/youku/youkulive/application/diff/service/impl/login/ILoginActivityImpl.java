/*
 * Forwards login screen lifecycle calls and button clicks to two trackers. Page views go to
 * UTManager.LOGIN on resume and pause. Each button click logs a named event through LFStatistics
 * and then the matching UTManager.LOGIN page event. The lifecycle hooks record a page view only
 * for an Activity context; any other Context is ignored.
 */
package com.youku.youkulive.application.diff.service.impl.login;

import android.app.Activity;
import android.content.Context;

import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lib.diff.service.login.ILoginActivity;
import com.youku.youkulive.application.manager.LFStatistics;

public class ILoginActivityImpl implements ILoginActivity {
    @Override
    public void onResume(Context context) {
        // The instanceof check keeps a non-Activity Context from causing a ClassCastException in
        // the cast below.
        if (context instanceof Activity) {
            UTManager.LOGIN.pv_onResume((Activity) context);
        }
    }

    @Override
    public void onPause(Context context) {
        // This logs before the check, so the pause line appears even when no page view is
        // recorded.
        MyLog.i("login UT " + " on pause");
        if (context instanceof Activity) {
            MyLog.i("context is Activity" + " on pause");
            UTManager.LOGIN.pv_onPause((Activity) context);
        }
    }

    @Override
    public void onLoginClick() {
        // Each click method follows the same order: the statistics event first, then the UT page
        // event.
        LFStatistics.onEvent("login_register_click_garbeto");
        UTManager.LOGIN.page_laifenglogin_login();
    }

    @Override
    public void onRegisterClick() {
        LFStatistics.onEvent("login_register_click_register");
        UTManager.LOGIN.page_laifenglogin_register();
    }

    @Override
    public void onQQLoginClick() {
        LFStatistics.onEvent("login_register_click_qq");
        UTManager.LOGIN.page_laifenglogin_qq();
    }

    @Override
    public void onWeixinLoginClick() {
        LFStatistics.onEvent("login_register_click_weixin");
        UTManager.LOGIN.page_laifenglogin_weixin();
    }

    @Override
    public void onWeiboClick() {
        LFStatistics.onEvent("login_register_click_weibo");
        UTManager.LOGIN.page_laifenglogin_weibo();
    }
}
