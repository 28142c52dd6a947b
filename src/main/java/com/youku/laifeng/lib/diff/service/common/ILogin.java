/*
 * The login contract that the host supplies. Login can start from an activity, a plain context or
 * a context with a handler object. isLogin and needLogin report state, activity results are
 * forwarded, and a WebView URL hook mirrors WebViewClient's boolean contract.
 */
package com.youku.laifeng.lib.diff.service.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

public interface ILogin {
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void login(Activity context);
    void login(Context context);
    void login(Context context, Object handler);
    void showLoginDialog(Activity activity, String from);
    boolean isLogin();
    void garbetoLogout();
    boolean needLogin(Activity activity, String from);
    void handleActivityLoginResult(int requestCode, int resultCode, Intent data);
    boolean shouldOverrideUrlLoading(WebView view, String url);
    void verifyLoginState(Activity activity);
}
