package com.youku.laifeng.module.webview;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.webkit.WebView;

import com.taobao.android.sns4android.jsbridge.SNSJsbridge;
import com.youku.interaction.interfaces.ActionJSBridge;
import com.youku.interaction.interfaces.LoginJSBridge;
import com.youku.interaction.interfaces.SimpleYoukuJSBridge;
import com.youku.laifeng.baselib.commonwidget.webview.LfJavaScriptMethod;
import com.youku.usercenter.passport.api.Passport;
import com.youku.youkulive.passport.LFLoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewActivityTest {

    private static final String PAGE = "https://m.garbeto.com/act/page";

    private WebViewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, PAGE);
        intent.putExtra(WebViewActivity.EXTRA_TITLE, "活动");
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void pageCallsReachTheBridgeHandlers() {
        WebViewActivity activity = open();
        WebView webView = activity.getWebViewWrapper().getWebView();
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        ActionJSBridge bridge = (ActionJSBridge) shadowOf(webView).getJavascriptInterface(SimpleYoukuJSBridge.JS_NAME);
        String answer = bridge.setShareInfo("{\"title\":\"来疯活动\",\"url\":\"https://m.garbeto.com/s\",\"image\":\"https://m.garbeto.com/i.png\"}");
        assertEquals("{\"error\":1}", answer);
        assertEquals("来疯活动", activity.getWebViewWrapper().getShareInfo().title);
        assertEquals("https://m.garbeto.com/s", activity.getWebViewWrapper().getShareInfo().url);

        bridge.setTitleBar("{\"titleText\":\"新标题\",\"showShare\":true,\"showCopy\":false,\"showWeb\":false}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("新标题", activity.getTitle().toString());

        assertTrue(WVPluginManager.createPlugin(WebViewActivity.SNS_PLUGIN, activity, webView) instanceof SNSJsbridge);
    }

    @Test
    public void pageThatAsksForLoginGetsItsCallbackOnceSignedIn() {
        Application app = RuntimeEnvironment.getApplication();
        LFLoginManager.getInstance().init(app);
        Passport.logout();
        WebViewActivity activity = open();
        WebView webView = activity.getWebViewWrapper().getWebView();
        LoginJSBridge bridge = (LoginJSBridge) shadowOf(webView).getJavascriptInterface(WebViewActivity.LOGIN_JS_NAME);
        bridge.showLoginView("{}");
        assertEquals(Passport.LOGIN_ACTIVITY, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Passport.login("网页用户");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:showLoginViewCallback("));
    }

    @Test
    public void pageClosesTheScreenThroughTheLaifengObject() {
        WebViewActivity activity = open();
        WebView webView = activity.getWebViewWrapper().getWebView();
        LfJavaScriptMethod lf = (LfJavaScriptMethod) shadowOf(webView).getJavascriptInterface(LfJavaScriptMethod.JS_NAME);
        lf.closeWebView();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
