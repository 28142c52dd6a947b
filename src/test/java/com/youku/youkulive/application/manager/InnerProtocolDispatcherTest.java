/*
 * Checks how InnerProtocolDispatcher turns inner protocol events carrying a parameter map into
 * screens. Each test registers it, posts AppInnerProtocolEvents from a bare host activity on the
 * default EventBus, and reads the intent the host was asked to start. Registration is undone after
 * each test so handlers do not pile up on the shared default bus.
 */
package com.youku.youkulive.application.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.lib.weex.activity.WeexPageActivity;
import com.youku.laifeng.module.webview.WebViewActivity;
import com.youku.usercenter.passport.api.Passport;
import com.youku.youkulive.application.activity.AnchorImpressionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InnerProtocolDispatcherTest {

    private Activity mHost;

    @Before
    public void setUp() {
        InnerProtocolDispatcher.register();
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        InnerProtocolDispatcher.unregister();
    }

    private void post(String protocol, Map<String, String> params) {
        // params may be null, as the login case passes, so the dispatcher then has only the
        // protocol to act on.
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(mHost, protocol, params));
    }

    @Test
    public void webviewProtocolOpensTheWebPage() {
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://m.garbeto.com/act/firstrecharge");
        params.put("title", "充值规则");
        post("lf://webview", params);
        Intent started = shadowOf(mHost).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // The url and title parameters carry over unchanged into WebViewActivity's EXTRA_URL and
        // EXTRA_TITLE.
        assertEquals("https://m.garbeto.com/act/firstrecharge", started.getStringExtra(WebViewActivity.EXTRA_URL));
        assertEquals("充值规则", started.getStringExtra(WebViewActivity.EXTRA_TITLE));
    }

    @Test
    public void webviewWithoutUrlOpensNothing() {
        post("lf://webview", new HashMap<String, String>());
        // With no url parameter the webview protocol starts nothing at all, not even an empty
        // page.
        assertNull(shadowOf(mHost).getNextStartedActivity());
    }

    @Test
    public void weexProtocolOpensTheWeexPageOrItsH5Page() {
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://m.garbeto.com/weex/guardnew.js");
        // A url parameter makes the weex protocol open WeexPageActivity.
        post("lf://weex", params);
        assertEquals(WeexPageActivity.class.getName(),
                shadowOf(mHost).getNextStartedActivity().getComponent().getClassName());

        Map<String, String> h5Only = new HashMap<>();
        h5Only.put("h5Url", "https://m.garbeto.com/weex/guardnew");
        // Given only h5Url and no url, the same protocol falls back to WebViewActivity, with h5Url
        // as its url extra.
        post("lf://weex", h5Only);
        Intent started = shadowOf(mHost).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://m.garbeto.com/weex/guardnew", started.getStringExtra("url"));
    }

    @Test
    public void loginAndImpressionProtocolsOpenTheirScreens() {
        post("lf://login", null);
        // Login is started for a result, so it shows up only through
        // getNextStartedActivityForResult. Its component is the class name held in
        // Passport.LOGIN_ACTIVITY.
        ShadowActivity.IntentForResult login = shadowOf(mHost).getNextStartedActivityForResult();
        assertEquals(Passport.LOGIN_ACTIVITY, login.intent.getComponent().getClassName());

        Map<String, String> params = new HashMap<>();
        params.put("aid", "501");
        // The aid parameter is passed through as the string 501 in the aid extra, not parsed to a
        // number.
        post("lf://anchor_impression", params);
        Intent started = shadowOf(mHost).getNextStartedActivity();
        assertEquals(AnchorImpressionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("501", started.getStringExtra("aid"));
    }
}
