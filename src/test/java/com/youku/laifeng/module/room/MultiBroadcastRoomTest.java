package com.youku.laifeng.module.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.room.MultBroadCastEvents;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.module.room.multibroadcast.activity.MultiBroadcastActivity;
import com.youku.laifeng.module.roomwidgets.imareawidget.landscape.input.InputDialog;
import com.youku.laifeng.ugc.util.PariseRequestSender;
import com.youku.youkulive.application.diff.service.impl.common.IShareImpl;
import com.youku.youkulive.application.widgets.share.SharePanel;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/**
 * A viewer follows an lf://room link of a multi-broadcast room (type 9) on air: the room
 * shows the anchor, the viewer chats (the line flies over the video), praises, shares, looks at
 * the room's anchors and its cart, opens the interact drawer, and leaves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiBroadcastRoomTest extends ViewerRoomTestBase {

    /**
     * Entries have the form "<user id>x<count>" and are added only by onEvent, which runs only
     * after the watch test registers this instance; for example two taps sent together give
     * "<viewer id>x2".
     */
    private final List<String> praises = new ArrayList<>();
    /**
     * Set fresh in each setUp, because JUnit builds a new test instance for every test method.
     */
    private Store.User anchor;
    private Store.User viewer;

    @Before
    public void setUp() throws Exception {
        // Nulls the static sInstance, so this test does not reuse a sender object that an earlier
        // test in the same JVM left in that static field.
        Field sender = PariseRequestSender.class.getDeclaredField("sInstance");
        sender.setAccessible(true);
        sender.set(null, null);
        // the share clock, as in a fresh process: an earlier test's share could make this one a double tap
        Field clock = IShareImpl.class.getDeclaredField("lastClickTime");
        clock.setAccessible(true);
        clock.setLong(null, 0);
        anchor = server.store().login("多人主播", null);
        viewer = server.store().login("观众小林", null);
        Store.Room room = server.store().room(anchor.roomId);
        // Room fields are changed while holding the store's monitor, which is how every write to
        // room state in these tests is done.
        synchronized (server.store()) {
            // Type 9 matches the roomType=9 query that open() puts in the link.
            room.type = 9;
            room.title = "周末音乐会";
        }
        // The viewer is signed in only after the room is set up, so the room is already in its
        // final state when a test opens it.
        signIn(viewer);
    }

    private ActivityController<MultiBroadcastActivity> open() throws Exception {
        Intent intent = followLink("lf://room/" + anchor.roomId + "?roomType=9");
        // Checks that the link resolves to MultiBroadcastActivity before building the activity
        // from it; setup() then takes the activity through create, start and resume.
        assertEquals(MultiBroadcastActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MultiBroadcastActivity.class, intent).setup();
    }

    /**
     * EventBus calls this by its onEvent name and parameter type. It reads body.u and body.c from
     * the event's JSON args; for example a body of {"u":7,"c":2} is recorded as "7x2", because
     * getString turns the number into text.
     */
    public void onEvent(ImDownEvents.MultOtherPraiseResponseEvent event) throws Exception {
        JSONObject body = new JSONObject(event.args).getJSONObject("body");
        praises.add(body.getString("u") + "x" + body.getInt("c"));
    }

    @Test
    public void watchChatPraiseShareAndInteract() throws Exception {
        synchronized (server.store()) {
            server.store().room(anchor.roomId).showing = true;
        }
        ActivityController<MultiBroadcastActivity> controller = open();
        MultiBroadcastActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        // The anchor's name appearing on screen shows that the room info has loaded.
        assertNotNull(waitForText(root, "多人主播"));
        // the anchor's stream plays: the cover over the video goes
        View cover = activity.findViewById(R.id.uVideoMaskView);
        // Waits at most 5 s of wall-clock time, idling 50 ms per step; if the mask is still
        // visible when the time runs out, the assertion below fails.
        long end = System.currentTimeMillis() + 5000;
        while (cover.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            idleFor(50);
        }
        assertEquals(View.GONE, cover.getVisibility());

        // chat: the line comes back from the room and flies over the video
        activity.findViewById(R.id.lf_rw_imageView_talk).performClick();
        // Tapping the talk button opens the InputDialog, which is then the latest dialog.
        InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
        input.getEditBoxView4BroadCast().getmEditBox().setText("音乐会好听");
        input.getEditBoxView4BroadCast().sendBtnClicked(null);
        DanmakuView danmu = (DanmakuView) activity.findViewById(R.id.danmu);
        end = System.currentTimeMillis() + 5000;
        while (danmu.getDanmakuCount() == 0 && System.currentTimeMillis() < end) {
            idleFor(50);
        }
        // Exactly one danmaku is expected: the single line sent above.
        assertEquals(1, danmu.getDanmakuCount());
        EventBus.getDefault().post(new MultBroadCastEvents.dismissEvent());

        // praise: the taps go to the room in one batch
        EventBus.getDefault().register(this);
        activity.findViewById(R.id.lf_rw_layout_praise).performClick();
        activity.findViewById(R.id.lf_rw_layout_praise).performClick();
        // Moves the main looper 4 s ahead in virtual time before the wall-clock wait; the
        // assertion below expects both taps to arrive in one response with a count of 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        end = System.currentTimeMillis() + 5000;
        while (praises.isEmpty() && System.currentTimeMillis() < end) {
            idleFor(50);
        }
        // Only the first entry is checked, so one batched response with c=2 is required, not two
        // responses of 1.
        assertEquals(viewer.id + "x2", praises.get(0));

        // share: the share panel shows the room's share text, which names the anchor, and its link
        activity.findViewById(R.id.lf_rw_layout_share).performClick();
        end = System.currentTimeMillis() + 5000;
        // The share panel is added through the fragment manager, so the test polls for its tag
        // instead of reading it right after the click.
        while (activity.getSupportFragmentManager().findFragmentByTag("SharePanel") == null
                && System.currentTimeMillis() < end) {
            idleFor(50);
        }
        SharePanel panel = (SharePanel) activity.getSupportFragmentManager().findFragmentByTag("SharePanel");
        LFShare share = (LFShare) panel.getArguments().getSerializable("shareData");
        assertEquals("多人主播正在直播「周末音乐会」，快来围观吧", share.content);
        // The jumpUrl is passed as the failure message, so a mismatch prints the actual link.
        assertTrue(share.jumpUrl, share.jumpUrl.endsWith("/" + anchor.roomId + "/m"));
        panel.dismissPanel();

        // the room's anchors
        activity.findViewById(R.id.lf_rw_text_actorListBtn).performClick();
        idleFor(200);
        Fragment actors = activity.getSupportFragmentManager().findFragmentByTag("ActorListFragment");
        // Child index 2 of the fragment's root view is taken as the anchors' list; this depends on
        // the layout's child order.
        assertNotNull(waitForChatLine((ListView) ((ViewGroup) actors.getView()).getChildAt(2), "多人主播"));

        // the interact drawer
        activity.findViewById(R.id.lf_rw_layout_toggle).performClick();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayoutLive);
        View interact = activity.findViewById(R.id.frameLayoutInteract);
        // The loop is capped at 40 steps of 50 ms, 2 s of virtual time in all, before the
        // assertion decides.
        for (int i = 0; i < 40 && !drawer.isDrawerOpen(interact); i++) {
            // nothing draws here: the drawer's slide is stepped as a frame would
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(interact));

        // the more menu's cart opens the anchor's goods page
        activity.shopClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        // The goods page is checked only through the user_id query in its url extra.
        assertTrue(shop.getStringExtra("url").contains("user_id=" + anchor.id));

        activity.findViewById(R.id.exitBtn).performClick();
        // The exit button finishes the activity; the controller then drives it through pause, stop
        // and destroy.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void micOrderDialogShowsThisRoomsOrderSentWhileItWasClosed() throws Exception {
        synchronized (server.store()) {
            server.store().room(anchor.roomId).showing = true;
        }
        MultiBroadcastActivity activity = open().get();
        assertNotNull(waitForText(activity.getWindow().getDecorView(), "多人主播"));
        // Waits up to 200 steps of 50 ms for the stub IM server to hold a session in this room, so
        // the broadcast below has a receiver.
        for (int i = 0; i < 200 && server.im().roomSessions(anchor.roomId).isEmpty(); i++) {
            idleFor(50);
        }
        // an order another room left behind is not this room's
        EventBus.getDefault().post(new ImDownEvents.LiveHouseMicOrderChangeEvent(
                "{\"roomid\":\"1\",\"body\":{\"list\":[{\"i\":1,\"n\":\"别处主播\"}]}}"));
        // The mic-order dialog is a fragment tagged with the room id; child 2 of its root view is
        // its list.
        activity.micOrderClick();
        idleFor(200);
        ListView order = (ListView) ((ViewGroup) activity.getSupportFragmentManager()
                .findFragmentByTag(String.valueOf(anchor.roomId)).getView()).getChildAt(2);
        // The order posted for room "1" must leave the list empty.
        assertEquals(0, order.getAdapter().getCount());
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(anchor.roomId))).dismiss();
        // this room's order comes while the dialog is closed
        JsonObject onMic = new JsonObject();
        onMic.addProperty("i", anchor.id);
        onMic.addProperty("n", "多人主播");
        JsonArray list = new JsonArray();
        list.add(onMic);
        JsonObject body = new JsonObject();
        body.add("list", list);
        server.im().broadcast(anchor.roomId, "LiveHouseMicOrderChange", body);
        // The order is delivered while no dialog is showing; the dialog opened next must still
        // show it.
        idleFor(1000);
        activity.micOrderClick();
        idleFor(200);
        order = (ListView) ((ViewGroup) activity.getSupportFragmentManager()
                .findFragmentByTag(String.valueOf(anchor.roomId)).getView()).getChildAt(2);
        // The row text is a fixed prefix followed by the anchor's name.
        assertEquals("麦上：多人主播", waitForChatLine(order, "多人主播"));
    }

    @Test
    public void roomOffAirOpensOnItsEndPanel() throws Exception {
        // This test leaves showing unset, and the end panel is expected to be visible.
        MultiBroadcastActivity activity = open().get();
        View root = activity.getWindow().getDecorView();
        assertNotNull(waitForText(root, "周末音乐会"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.broadcastEndInfoView).getVisibility());
        assertNotNull(waitForText(root, "人看过"));
        // the viewer follows the anchor from the end panel
        activity.findViewById(R.id.lf_rw_button_follow).performClick();
        // Polls the store for up to 5 s until the follow made on the end panel is recorded.
        long end = System.currentTimeMillis() + 5000;
        while (!server.store().isFollowing(viewer.id, anchor.id) && System.currentTimeMillis() < end) {
            idleFor(50);
        }
        assertTrue(server.store().isFollowing(viewer.id, anchor.id));
    }
}
