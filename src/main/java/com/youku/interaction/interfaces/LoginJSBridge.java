/*
 * Bridges login state between the native passport and page script. showLoginView either reports
 * the current login at once, both as a return value and through the showLoginViewCallback JS
 * function, or starts the login screen. A LoginReceiver, registered and unregistered by the host,
 * later calls the same callback on a login broadcast and reloads the page on logout when no
 * cookies remain.
 */
package com.youku.interaction.interfaces;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.baseproject.utils.Logger;
import com.youku.interaction.utils.WebViewUtils;
import com.youku.service.YoukuService;
import com.youku.service.statics.IStatistics;
import com.youku.service.statics.StaticsConfigFile;
import com.youku.usercenter.passport.api.Passport;

import java.util.HashMap;
import java.util.Map;

public class LoginJSBridge extends SimpleYoukuJSBridge {

    private WebView webView;

    /**
     * Created once in the constructor so register and unregister act on the same instance.
     */
    private BroadcastReceiver mLoginReceiver;

    public LoginJSBridge(WebView view) {
        webView = view;
        mLoginReceiver = new LoginReceiver(webView);
    }
    
    public BroadcastReceiver getLoginReceiver(){
        return mLoginReceiver;
    }

    /**
     * JS调用登录
     */
    @JavascriptInterface
    @Override
    public String showLoginView(String params) {

        try {
            IStatistics mStatistics = (IStatistics) YoukuService.getService(IStatistics.class);
            // A tracking failure is logged and never stops the login handling below.
            mStatistics.TrackCommonClickEvent("h5拉起app登录", "客户端内嵌的h5，拉起app模块", null, "htmlup.htmlupLogin");
        } catch (Throwable t) {
            Logger.d("YKWeb.YoukuJSBridge", t);
        }

        try {

            // When already logged in, the uid is returned directly and also delivered later
            // through the callback; absent user info gives an empty uid.
            if (Passport.isLogin()) {

                loginSuccess(webView);

                String uid = Passport.getUserInfo() != null ? Passport.getUserInfo().mYoukuUid : "";

                Map<String, Object> paramsMap = new HashMap<>(2);
                paramsMap.put("error", 1);
                paramsMap.put("uid", uid);
                return WebViewUtils.generateParamsStr(paramsMap);
            }

            StaticsConfigFile.fromhtml = "0";

            Passport.startLoginActivity(webView.getContext());

        } catch (Throwable t) {
            Logger.d("YKWeb.YoukuJSBridge", t);
        }

        // Reached when the login screen was started or any step threw.
        return super.showLoginView(params);
    }

    private static void loginSuccess(final WebView webView) {
        // Posted to the main looper so the WebView is touched on the UI thread, whether the JS
        // thread or the receiver calls this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                String uid = "";
                try {

                    uid = Passport.getUserInfo() != null ? Passport.getUserInfo().mYoukuUid : "";
                } catch (Throwable t) {
                    Logger.d("YKWeb.YoukuJSBridge", t);
                }

                Map<String, Object> paramsMap = new HashMap<>(2);
                paramsMap.put("error", 1);
                paramsMap.put("uid", uid);

                WebViewUtils.loadJS(webView, "showLoginViewCallback", paramsMap);
            }
        });
    }

    public void registerLoginReceiver() {
        webView.getContext().registerReceiver(mLoginReceiver, getLoginFilter());
    }

    public void unregisterLoginReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException; it is
        // caught and logged so teardown does not fail.
        try {
            webView.getContext().unregisterReceiver(mLoginReceiver);
        } catch (Exception e) {
            Logger.e("YKWeb.YoukuJSBridge", "UnregisterReceiver Error " + e.toString());
        }
    }

    public static IntentFilter getLoginFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.youku.action.LOGIN");
        filter.addAction("com.youku.action.LOGOUT");
        return filter;
    }

    public static class LoginReceiver extends BroadcastReceiver {

        private WebView mWebView;

        public LoginReceiver(WebView webView) {
            mWebView = webView;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            if ("com.youku.action.LOGIN".equals(action)) {

                Logger.e("YKWeb.YoukuJSBridge", "Login and call WebView callback by JS.");

                loginSuccess(mWebView);
            } else if ("com.youku.action.LOGOUT".equals(action)) {

                // On logout the page reloads only when CookieManager reports that no cookies
                // remain.
                if (!CookieManager.getInstance().hasCookies()) {

                    Logger.e("YKWeb.YoukuJSBridge", "Logout and reload WebView.");
                    mWebView.reload();
                }
            }
        }
    }
}
