/*
 * Checks how JumpINActivity handles VIEW links. Some links open a screen directly and finish the
 * activity; others are handed on as protocol events on the default EventBus. A Recorder registered
 * for each test collects both AppProtocolEvent and AppInnerProtocolEvent, so the tests can see
 * what was posted and in which form.
 */
package com.youku.youkulive.launcher;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.youku.laifeng.baselib.commonwidget.webview.LfJavaScriptMethod;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.module.webview.WebViewActivity;
import com.youku.laifeng.module.webview.WebViewActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JumpINActivityTest {

    /**
     * EventBus finds subscribers through public onEvent methods, so each event type gets its own
     * overload. The class is public and static so the bus can invoke it.
     */
    public static class Recorder {
        /**
         * Events are kept in arrival order, and tests read index 0 as the first event a link
         * posted.
         */
        final List<Object> events = new ArrayList<>();

        public void onEvent(AppEvents.AppProtocolEvent event) {
            events.add(event);
        }

        public void onEvent(AppEvents.AppInnerProtocolEvent event) {
            events.add(event);
        }
    }

    private final Recorder mRecorder = new Recorder();

    @Before
    public void setUp() {
        EventBus.getDefault().register(mRecorder);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(mRecorder);
    }

    private JumpINActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Only create() runs, so all the link handling the tests observe happens in onCreate.
        return Robolectric.buildActivity(JumpINActivity.class, intent).create().get();
    }

    @Test
    public void identityVerifyLinkOpensTheVerifyWebPage() throws Exception {
        // the page that started the verification named its business type
        WebViewActivityTest.callFromPage(new LfJavaScriptMethod(null), "setBizType", "FACE");
        JumpINActivity activity = open("youkulive://webview?type=zhimaVerify&sign=a%20b");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("url");
        assertTrue(url, url.startsWith(RestAPI.getInstance().LF_ALIPAY_VERIFY));
        assertEquals("FACE", Uri.parse(url).getQueryParameter("bizType"));
        // The sign value a%20b is decoded from the link and re-encoded in form style as a+b,
        // followed by the appName parameter.
        assertTrue(url, url.contains("sign=a+b&appName=youlive"));
        assertEquals("身份认证", started.getStringExtra("title"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeLinkOpensTheLauncher() {
        JumpINActivity activity = open("youkulive://home");
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The home link goes straight to SplashActivity instead of through the router.
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void roomLinkGoesToTheProtocolRouter() {
        open("youkulive://room/1001?roomType=0");
        // Exactly one event is posted: the outer AppProtocolEvent, carrying the link unchanged
        // with its query.
        assertEquals(1, mRecorder.events.size());
        AppEvents.AppProtocolEvent event = (AppEvents.AppProtocolEvent) mRecorder.events.get(0);
        assertEquals("youkulive://room/1001?roomType=0", event.protocol);
    }

    @Test
    public void profileLinkWithANonNumericIdGoesToTheProtocolRouter() {
        // yk_1001 is not a number, yet the link is still forwarded whole instead of being dropped.
        open("youkulive://someonepage/yk_1001");
        AppEvents.AppProtocolEvent event = (AppEvents.AppProtocolEvent) mRecorder.events.get(0);
        assertEquals("youkulive://someonepage/yk_1001", event.protocol);
    }

    @Test
    public void rechargeLinkAsksForTheQuickRechargePanel() {
        open("youkulive://recharge");
        AppEvents.AppInnerProtocolEvent event = (AppEvents.AppInnerProtocolEvent) mRecorder.events.get(0);
        assertEquals("lf://dorecharge", event.protocol);
    }
}
