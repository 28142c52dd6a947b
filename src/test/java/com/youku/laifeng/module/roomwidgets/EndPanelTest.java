/*
 * Shows SopCastInfoForViewerView in a bare activity for the anchor's room, with HTTP aimed at a
 * local StubServer and the viewer signed in through LFLoginManager and Passport. showPanel fills a
 * SopCastInfo with the room id and the anchor's id and nickname. waitUntil idles the main looper
 * until a view reaches a given visibility. One test taps follow and checks the store. The other
 * follows first and checks that the panel hides the button once its figures load.
 */
package com.youku.laifeng.module.roomwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.roomwidgets.showlive.end.SopCastInfoForViewerView;
import com.youku.laifeng.module.roomwidgets.showlive.end.model.SopCastInfo;
import com.youku.usercenter.passport.api.Passport;
import com.youku.youkulive.application.diff.service.impl.GarbetoServiceImpl;
import com.youku.youkulive.passport.LFLoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Store;
import stubserver.StubServer;

/** The viewer's end-of-broadcast panel shows the anchor and follows it from there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EndPanelTest {

    private StubServer server;
    private Store.User anchor;
    private Store.User viewer;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // Every LFHttpClient request in the test goes to this server.
        LFHttpClient.setServerUrl(server.getBaseUrl());
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        anchor = server.store().login("主播甲", null);
        viewer = server.store().login("观众乙", null);
        LFLoginManager.getInstance().init(RuntimeEnvironment.getApplication());
        // the app's own registry, signed in as the viewer
        Passport.login(viewer.nickName, String.valueOf(viewer.id), viewer.token, viewer.yktk);
        // Clears any service registry that a previous test left behind.
        LaifengService.register(null);
        GarbetoServiceImpl.instance();
    }

    @After
    public void tearDown() {
        // Signed out so the next test starts with no user.
        Passport.logout();
        LaifengService.register(null);
        server.stop();
    }

    private SopCastInfoForViewerView showPanel() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        SopCastInfoForViewerView panel = new SopCastInfoForViewerView(room);
        room.setContentView(panel);
        SopCastInfo info = new SopCastInfo();
        info.roomId = String.valueOf(anchor.roomId);
        // Only the anchor's id and nickname are filled; a new SopCastInfo already holds an anchor
        // object to fill.
        info.anchor.id = anchor.id;
        info.anchor.nickName = anchor.nickName;
        panel.show(room, info);
        return panel;
    }

    /**
     * Polls for up to ten seconds, idling the main looper each round so the panel's callbacks run.
     * It then asserts, so a timeout fails with the actual visibility.
     */
    private static void waitUntil(View view, int visibility) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (view.getVisibility() != visibility && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(visibility, view.getVisibility());
    }

    @Test
    public void followTheAnchorFromTheEndPanel() throws Exception {
        SopCastInfoForViewerView panel = showPanel();
        assertEquals("主播甲", ((TextView) panel.findViewById(R.id.lf_rw_text_nickName)).getText().toString());
        View follow = panel.findViewById(R.id.lf_rw_button_fellow);
        // Visible before the click, so reaching GONE afterwards is the click's doing.
        assertEquals(View.VISIBLE, follow.getVisibility());

        follow.performClick();
        waitUntil(follow, View.GONE);
        // The follow must be recorded on the server, not just reflected in the view.
        assertTrue(server.store().isFollowing(viewer.id, anchor.id));
    }

    @Test
    public void aFanSeesNoFollowButtonOnceTheFiguresArrive() throws Exception {
        // Recorded before the panel exists, so only the panel's own fetch can tell it that the
        // viewer is a fan.
        server.store().follow(viewer.id, anchor.id);
        SopCastInfoForViewerView panel = showPanel();
        waitUntil(panel.findViewById(R.id.lf_rw_button_fellow), View.GONE);
        // With the single follow above, the figure the panel fills here reads 1.
        assertEquals("1", ((TextView) panel.findViewById(R.id.lf_rw_text_popuNumId)).getText().toString());
    }
}
