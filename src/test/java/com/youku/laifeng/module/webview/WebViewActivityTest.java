/*
 * Checks the web screen's JavaScript bridges under Robolectric. It opens WebViewActivity on a page
 * URL, takes the interfaces registered on its WebView from the shadow, and calls their methods
 * through callFromPage as a page would. The tests cover share info, title, URL loading, closing,
 * opening a public account, login with its JavaScript callback, and an account-binding flow that
 * passes through an auth screen and a bind page before the page gets its callback. A screen opened
 * on another host has no login bridge, and checking a link to another host leaves the load-URL
 * bridge absent.
 */
package com.youku.laifeng.module.webview;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.bind.BindParam;
import com.ali.user.mobile.bind.BindSerivceImpl;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.login.ui.H5ContainerActivity;
import com.taobao.android.sns4android.bind.AuthMiddleActivity;
import com.taobao.android.sns4android.jsbridge.SNSJsbridge;
import com.youku.interaction.interfaces.ActionJSBridge;
import com.youku.interaction.interfaces.LoadUrlJSBridge;
import com.youku.interaction.interfaces.LoginJSBridge;
import com.youku.interaction.interfaces.SimpleYoukuJSBridge;
import com.youku.laifeng.baselib.commonwidget.webview.LfJavaScriptMethod;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.lib.someonepagewidget.publicnumberpage.activity.PublicNumberPageActivity;
import com.youku.usercenter.passport.api.Passport;
import com.youku.youkulive.application.diff.service.impl.GarbetoServiceImpl;
import com.youku.youkulive.passport.LFLoginManager;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewActivityTest {

    /**
     * Every open() loads this URL; the other-site test sets its host against one that differs.
     */
    private static final String PAGE = "https://m.garbeto.com/act/page";

    /**
     * setup runs the activity through its start-up, so the page load has already been issued when
     * this returns.
     */
    private WebViewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, PAGE);
        intent.putExtra(WebViewActivity.EXTRA_TITLE, "活动");
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /**
     * Calls a bridge method as WebView does for a page: only a public method that itself carries
     * {@link JavascriptInterface} can be reached.
     */
    public static Object callFromPage(Object bridge, String name, Object... args) throws Exception {
        // getMethods lists public methods only, inherited ones included; the first match by name
        // and argument count is used, so two overloads with the same count are not told apart.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                // Mirrors WebView's rule that only methods carrying the annotation are exposed to
                // a page, so a method missing it fails here.
                assertTrue(name + " is not reachable from a page", m.isAnnotationPresent(JavascriptInterface.class));
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        // fail throws, so the null return after it is never reached.
        fail("no method " + name);
        return null;
    }

    @Test
    public void pageCallsReachTheBridgeHandlers() throws Exception {
        WebViewActivity activity = open();
        WebView webView = activity.getWebViewWrapper().getWebView();
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        ActionJSBridge bridge = (ActionJSBridge) shadowOf(webView).getJavascriptInterface(SimpleYoukuJSBridge.JS_NAME);
        Object answer = callFromPage(bridge, "setShareInfo", "{\"title\":\"来疯活动\",\"url\":\"https://m.garbeto.com/s\",\"image\":\"https://m.garbeto.com/i.png\"}");
        // The bridge's answer is pinned exactly as this JSON string.
        assertEquals("{\"error\":1}", answer);
        assertEquals("来疯活动", activity.getWebViewWrapper().getShareInfo().title);
        assertEquals("https://m.garbeto.com/s", activity.getWebViewWrapper().getShareInfo().url);

        callFromPage(bridge, "setTitleBar", "{\"titleText\":\"新标题\",\"showShare\":true,\"showCopy\":false,\"showWeb\":false}");
        // The title change is posted to the main looper, so it is drained before the title is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("新标题", activity.getTitle().toString());

        LoadUrlJSBridge loader = (LoadUrlJSBridge) shadowOf(webView).getJavascriptInterface(WebViewActivity.LOAD_URL_JS_NAME);
        callFromPage(loader, "loadUrl", "{\"url\":\"https://m.garbeto.com/act/next\",\"shouldOverride\":true}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://m.garbeto.com/act/next", shadowOf(webView).getLastLoadedUrl());

        // The plugin manager resolves the SNS plugin name to the SNS bridge for this activity and
        // WebView.
        assertTrue(WVPluginManager.createPlugin(WebViewActivity.SNS_PLUGIN, activity, webView) instanceof SNSJsbridge);
    }

    @Test
    public void pagesOfAnotherSiteGetNoBridges() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, "https://example.org/page");
        WebView other = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().getWebViewWrapper().getWebView();
        // The screen opened on another host registers no login bridge.
        assertNull(shadowOf(other).getJavascriptInterface(WebViewActivity.LOGIN_JS_NAME));

        WebView webView = open().getWebViewWrapper().getWebView();
        // False means the WebView loads the other-host link itself; after that check the load-URL
        // bridge is expected to be absent.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/next"));
        assertNull(shadowOf(webView).getJavascriptInterface(WebViewActivity.LOAD_URL_JS_NAME));
    }

    @Test
    public void pageThatAsksForLoginGetsItsCallbackOnceSignedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The login manager is initialised and the passport signed out first, so the page's
        // request has to open the login screen.
        LFLoginManager.getInstance().init(app);
        Passport.logout();
        WebViewActivity activity = open();
        WebView webView = activity.getWebViewWrapper().getWebView();
        LoginJSBridge bridge = (LoginJSBridge) shadowOf(webView).getJavascriptInterface(WebViewActivity.LOGIN_JS_NAME);
        callFromPage(bridge, "showLoginView", "{}");
        assertEquals(Passport.LOGIN_ACTIVITY, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Signing in after the request delivers the page's callback as a javascript: URL loaded
        // into the WebView.
        Passport.login("网页用户");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:showLoginViewCallback("));
    }

    @Test
    public void pageClosesTheScreenThroughTheLaifengObject() throws Exception {
        WebViewActivity activity = open();
        WebView webView = activity.getWebViewWrapper().getWebView();
        LfJavaScriptMethod lf = (LfJavaScriptMethod) shadowOf(webView).getJavascriptInterface(LfJavaScriptMethod.JS_NAME);
        callFromPage(lf, "closeWebView");
        // Closing is posted to the main looper, so it is drained before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageOpensAPublicAccountThroughTheLaifengObject() throws Exception {
        // Services are registered before the screen opens, as in the test that follows.
        LaifengService.register(null);
        GarbetoServiceImpl.instance();
        WebViewActivity activity = open();
        WebView webView = activity.getWebViewWrapper().getWebView();
        LfJavaScriptMethod lf = (LfJavaScriptMethod) shadowOf(webView).getJavascriptInterface(LfJavaScriptMethod.JS_NAME);
        callFromPage(lf, "launchPublicNumberPageActivity", "2001");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublicNumberPageActivity.class.getName(), started.getComponent().getClassName());
        // The id passed from the page as a string arrives as a long extra.
        assertEquals(2001L, started.getLongExtra("intent.user_id_userpage", 0));
    }

    @Test
    public void pageWithoutAPublicAccountIdOpensNothing() throws Exception {
        LaifengService.register(null);
        GarbetoServiceImpl.instance();
        WebViewActivity activity = open();
        WebView webView = activity.getWebViewWrapper().getWebView();
        LfJavaScriptMethod lf = (LfJavaScriptMethod) shadowOf(webView).getJavascriptInterface(LfJavaScriptMethod.JS_NAME);
        // An empty id starts no screen and leaves this one open.
        callFromPage(lf, "launchPublicNumberPageActivity", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void pageGetsTheBoundAccountsCookiesAfterTheBindPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DataProviderFactory.setApplicationContext(app);
        // Signs in through the user login service, so the bind flow has an account to work with.
        UserLoginServiceImpl.getInstance().loginByPassword("绑定用户", "secret1");
        WebViewActivity activity = open();
        WebView webView = activity.getWebViewWrapper().getWebView();
        // The plugin bridge takes plugin name, method, JSON params and a callback id; t1 is the id
        // the success callback later carries.
        Object windVane = shadowOf(webView).getJavascriptInterface("__windvane__");
        callFromPage(windVane, "call", WebViewActivity.SNS_PLUGIN, "getBindedCookies", "{\"targetSite\":0}", "t1");

        // not bound: the Taobao app is asked first, and without it the bind page opens
        Intent auth = null;
        // Up to 100 polls 20 ms apart, about two seconds, each draining the looper, until the
        // application starts the auth screen.
        for (int i = 0; i < 100 && auth == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            auth = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(AuthMiddleActivity.class.getName(), auth.getComponent().getClassName());
        // Only create runs on the auth screen, which then starts the bind page from the web
        // activity.
        Robolectric.buildActivity(AuthMiddleActivity.class, auth).create();
        Intent bindPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5ContainerActivity.class.getName(), bindPage.getComponent().getClassName());

        // the user binds on the page and comes back
        BindParam bind = new BindParam();
        // The bind page's URL carries the account's havanaId as a query parameter, copied into the
        // bind request.
        bind.havanaId = Uri.parse(bindPage.getStringExtra("UrlKey")).getQueryParameter("havanaId");
        bind.realm = "taobao";
        bind.bindId = "880001";
        assertTrue(BindSerivceImpl.getInstance().bind(bind).success);
        // Hands the bind page's result back to the web screen with request code 263 and no data.
        shadowOf(activity).receiveResult(bindPage, 263, null);
        // Polls until the success callback for id t1 has been loaded; String.valueOf turns a null
        // last URL into text, so contains cannot throw.
        for (int i = 0; i < 100 && !String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("onSuccess('t1'"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On failure the message shows the last loaded URL.
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().contains("onSuccess('t1'"));
    }
}
