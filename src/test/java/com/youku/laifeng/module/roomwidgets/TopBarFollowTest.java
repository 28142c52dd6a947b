/*
 * Builds WatcherView, the room's top bar, in a bare activity, with or without a ChatBox beside it.
 * HTTP is aimed at a local StubServer and the viewer is signed in through Passport. The first test
 * also connects the IM client and waits for the server to hold the viewer's room session. It then
 * taps follow and checks, in turn, the server's follow and fan count, the hot number, and the chat
 * row naming the viewer. The second test points HTTP at a closed port for the first tap and waits
 * for the button to come back enabled. It then restores the server and taps again.
 */
package com.youku.laifeng.module.roomwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.laifeng.TestStatics;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.im.socketio.IMClientInfo;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.ChatBox;
import com.youku.laifeng.module.roomwidgets.showlive.watcher.WatcherView;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import stubserver.Store;
import stubserver.StubServer;

/** The room's top bar shows the anchor and its hot number and follows it on the stand-in server; the room's chat box names the follower. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopBarFollowTest {

    private StubServer server;
    private Store.User anchor;
    private Store.User viewer;
    /**
     * Set only by the first test; tearDown releases it and disconnects the room's socket only when
     * it is set.
     */
    private ChatBox chatBox;

    @Before
    public void setUp() throws Exception {
        TestStatics.freshBus();
        server = StubServer.start(0);
        // All HTTP goes here until a test changes it.
        LFHttpClient.setServerUrl(server.getBaseUrl());
        anchor = server.store().login("主播甲", null);
        viewer = server.store().login("观众乙", null);
        LFLoginManager.getInstance().init(RuntimeEnvironment.getApplication());
        // the app's own registry, signed in as the viewer
        Passport.login(viewer.nickName, String.valueOf(viewer.id), viewer.token, viewer.yktk);
        LaifengService.register(null);
        GarbetoServiceImpl.instance();
    }

    @After
    public void tearDown() {
        if (chatBox != null) {
            chatBox.release();
            EventBus.getDefault().unregister(chatBox);
            SocketIOClient.getInstance().socketDisconnect(String.valueOf(anchor.roomId));
        }
        Passport.logout();
        LaifengService.register(null);
        server.stop();
    }

    @Test
    public void followTheAnchorFromTheTopBar() throws Exception {
        // Records 800 coins given by the viewer in the room, which the hot number must later show.
        server.store().addGiven(anchor.roomId, viewer.id, 800);
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        WatcherView topBar = new WatcherView(room);
        chatBox = new ChatBox(room);
        LinearLayout page = new LinearLayout(room);
        page.addView(topBar);
        page.addView(chatBox);
        // Both views share one layout, so the chat box is on screen beside the bar.
        room.setContentView(page);
        chatBox.setRoomId(anchor.roomId);
        chatBox.setAnchorId(anchor.id);
        chatBox.setMyselfId(viewer.id);
        // The ids are set before init().
        chatBox.init();
        SocketIOClient.getInstance().newSocketIO(new IMClientInfo(server.getImUrl(), String.valueOf(anchor.roomId),
                viewer.token, String.valueOf(viewer.id), 0, System.currentTimeMillis()));
        topBar.setRoomInfo("主播甲", "", anchor.roomId, 0, anchor.id, anchor.roomId);
        topBar.setRoomUserInfo(viewer.id, false, false);
        // Runs what the two setters posted, so the nickname and the follow button are in place for
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("主播甲", ((TextView) topBar.findViewById(R.id.lf_rw_text_nickname)).getText().toString());
        View follow = topBar.findViewById(R.id.lf_rw_text_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        // Not following yet, so the server change below comes from the tap.
        assertFalse(server.store().isFollowing(viewer.id, anchor.id));

        // One deadline covers every wait in this test: ten seconds in total, not per wait.
        long end = System.currentTimeMillis() + 10000;
        // Waits on server state only, so the looper is not idled; the viewer's session must be in
        // the room for the notice of the follow to reach the chat box.
        while (server.im().roomSessions(anchor.roomId).isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        follow.performClick();
        while (follow.getVisibility() != View.GONE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.GONE, follow.getVisibility());
        assertTrue(server.store().isFollowing(viewer.id, anchor.id));
        // Exactly one fan, so the follow was counted once.
        assertEquals(1, server.store().fansCount(anchor.id));
        // the room's figures come when it connects: its hot number is the coins its show took
        TextView hot = (TextView) topBar.findViewById(R.id.lf_rw_text_hotNumber);
        // The figures arrive over the IM connection, so the text can lag behind the follow; this
        // polls until it reads 800.
        while (!"800".equals(hot.getText().toString()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("800", hot.getText().toString());
        ListView lines = chatBox.getChatListView();
        while (lines.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ArrayList<View> named = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT collects the views in the first row whose text contains the name,
        // ignoring case.
        lines.getAdapter().getView(0, null, lines).findViewsWithText(named, "观众乙", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(named.isEmpty());
    }

    /** A follow that cannot reach the server gives the button back, so the next tap follows. */
    @Test
    public void aFailedFollowCanBeTriedAgain() throws Exception {
        // No chat box or IM here; only the HTTP follow is tried.
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        WatcherView topBar = new WatcherView(room);
        room.setContentView(topBar);
        topBar.setRoomInfo("主播甲", "", anchor.roomId, 0, anchor.id, anchor.roomId);
        topBar.setRoomUserInfo(viewer.id, false, false);
        shadowOf(Looper.getMainLooper()).idle();
        View follow = topBar.findViewById(R.id.lf_rw_text_follow);

        // nothing listens on port 1
        LFHttpClient.setServerUrl("http://127.0.0.1:1");
        // The refused connection makes this follow fail.
        follow.performClick();
        long end = System.currentTimeMillis() + 10000;
        // Waits for the button to be enabled again after the failure.
        while (!follow.isEnabled() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(follow.isEnabled());
        // The failed request left the store untouched.
        assertFalse(server.store().isFollowing(viewer.id, anchor.id));

        // Restores the server so the retry can reach it.
        LFHttpClient.setServerUrl(server.getBaseUrl());
        follow.performClick();
        // Shares the deadline started before the first tap.
        while (follow.getVisibility() != View.GONE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The retry on the same button follows, so the failure did not leave the button stuck.
        assertTrue(server.store().isFollowing(viewer.id, anchor.id));
    }
}
