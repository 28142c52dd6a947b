/*
 * Drives the app's protocol routing through EventBus. Setup zeroes the router's last-link time,
 * calls TestStatics.freshBus, registers AppProtocolDispatcher and builds a bare host activity.
 * Each test posts protocol events and reads which activity the host was asked to start. Teardown
 * unregisters the dispatcher instance and InnerProtocolDispatcher, so the next test's registration
 * starts from scratch.
 */
package com.youku.youkulive.application.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.youku.laifeng.TestStatics;
import com.youku.laifeng.baselib.constant.LaifengProtocol;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.module.recharge.activity.ReChargeCatalogueActivity;
import com.youku.laifeng.module.ugc.SVTopic.activity.TopicDetailActivity;
import com.youku.laifeng.module.webview.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppProtocolDispatcherTest {

    private Activity mHost;

    @Before
    public void setUp() throws Exception {
        // the router's last-link time may come from an earlier test's clock
        Field last = AppProtocolManager.class.getDeclaredField("mLastTime");
        // mLastTime is static (setLong gets a null target), so it outlives a single test in the
        // same JVM. Zeroing it keeps the one-second gap check from dropping this test's first
        // link.
        last.setAccessible(true);
        last.setLong(null, 0);
        TestStatics.freshBus();
        AppProtocolDispatcher.register();
        // The host is a plain Activity, and started intents are read back from its shadow instead
        // of being launched.
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(AppProtocolDispatcher.getInstance());
        InnerProtocolDispatcher.unregister();
    }

    private Intent open(String link) {
        // the router drops a link that follows the previous one within a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        EventBus.getDefault().post(new AppEvents.AppProtocolEvent(mHost, link));
        // Each read takes the next started intent off the shadow, so one open yields one intent.
        return shadowOf(mHost).getNextStartedActivity();
    }

    @Test
    public void linksOpenTheirScreens() {
        Intent web = open("https://m.garbeto.com/act/summer");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The https link is handed on whole as WebViewActivity's url extra.
        assertEquals("https://m.garbeto.com/act/summer", web.getStringExtra("url"));

        Intent topic = open("lf://topicdetail/12");
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(12, topic.getIntExtra("topicId", 0));
    }

    @Test
    public void rechargeAskedUnderBothNamesOpensOneCatalogue() {
        // the room's bottom bar asks under both events for one tap; the balance dialog uses the outer one
        EventBus.getDefault().post(new AppEvents.AppProtocolEvent(mHost, LaifengProtocol.GARBETO_PROTOCOL_RECHANGE));
        // Both events are posted before the looper is idled, and exactly one
        // ReChargeCatalogueActivity intent results. The null read that follows shows the second
        // request opened nothing more.
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(mHost, "lf://dorecharge"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ReChargeCatalogueActivity.class.getName(),
                shadowOf(mHost).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(mHost).getNextStartedActivity());
    }
}
