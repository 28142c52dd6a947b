package com.youku.laifeng.module.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;

import com.youku.laifeng.module.room.livehouse.activity.ViewerLiveHouseActivity;
import com.youku.laifeng.module.room.livehouse.pk.dialog.PkLotteryBoxDialog;
import com.youku.laifeng.module.room.livehouse.pk.dialog.RushForTreasurePanel;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import stubserver.Store;
import stubserver.handlers.PkHandler;

/**
 * Two anchors ask for a PK match on the IM channel; a viewer in one of the rooms sees the PK
 * bar with the opponent, and its score moves when a gift is sent in the room; the gift is thrown
 * on that side for both anchors (snowball); first blood is offered until a side scores; the treasure
 * box opens the rush-for-treasure panel; at the end the box the side opened gives the giver its prizes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PkBarViewerTest extends ViewerRoomTestBase {

    /** An anchor's device in its own room, speaking the IM protocol directly. */
    static class AnchorDevice extends WebSocketClient {
        final Store.User anchor;
        final List<String> received = new CopyOnWriteArrayList<>();

        AnchorDevice(String gate, Store.User anchor) {
            super(URI.create(gate));
            this.anchor = anchor;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            send("{\"type\":\"enter\",\"args\":{\"roomId\":\"" + anchor.roomId + "\",\"token\":\"" + anchor.token + "\"}}");
        }

        void battle(int t) {
            send("{\"type\":\"up\",\"event\":\"battle\",\"sid\":\"b" + t + "\",\"args\":{\"t\":" + t + "}}");
        }

        @Override
        public void onMessage(String message) {
            received.add(message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }

    @After
    public void resetPkTimes() {
        PkHandler.readySeconds = 3;
        PkHandler.battleSeconds = 300;
    }

    @Test
    public void matchedPkShowsBarInViewerRoom() throws Exception {
        PkHandler.readySeconds = 1;
        PkHandler.battleSeconds = 8;
        Store.User anchorA = server.store().login("主播红", null);
        Store.User anchorB = server.store().login("主播蓝", null);
        Store.User viewer = server.store().login("观众", null);
        ActivityController<ViewerLiveHouseActivity> controller = enterRoom(viewer, anchorA.roomId);
        ViewerLiveHouseActivity activity = controller.get();
        assertNotNull(waitForText(activity.getWindow().getDecorView(), "主播红"));
        View pkBar = activity.findViewById(R.id.lf_viewer_pk_bar);
        assertEquals(View.GONE, pkBar.getVisibility());

        AnchorDevice a = new AnchorDevice(server.getImUrl(), anchorA);
        AnchorDevice b = new AnchorDevice(server.getImUrl(), anchorB);
        a.connectBlocking(5, TimeUnit.SECONDS);
        b.connectBlocking(5, TimeUnit.SECONDS);
        idleFor(300);
        a.battle(2);
        idleFor(300);
        b.battle(2);

        assertNotNull(waitForText(pkBar, "主播蓝"));
        assertEquals(View.VISIBLE, pkBar.getVisibility());

        idleFor(1500);
        // first blood is offered until a side scores
        View firstBlood = pkBar.findViewById(R.id.first_blood_iv);
        for (int i = 0; i < 100 && firstBlood.getVisibility() != View.VISIBLE; i++) {
            idleFor(50);
        }
        assertEquals(View.VISIBLE, firstBlood.getVisibility());
        PkHandler.onGift(anchorA.roomId, viewer, 3, 1, 500);
        assertNotNull(waitForText(pkBar, "500"));
        assertEquals(View.GONE, firstBlood.getVisibility());
        // both anchors see the gift thrown on red's side
        String snowball = "\"event\":\"BattlePlaySnowball\",\"args\":{\"r\":" + anchorA.roomId;
        for (int i = 0; i < 100 && !b.received.toString().contains(snowball); i++) {
            idleFor(50);
        }
        assertTrue(b.received.toString().contains(snowball));

        // the treasure box opens the rush-for-treasure panel with the side's progress (500 x 100 points: past gold)
        pkBar.findViewById(R.id.treasure_box).performClick();
        idleFor(300);
        RushForTreasurePanel panel = (RushForTreasurePanel) activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("RushForTreasurePanel");
        assertNotNull(panel);
        assertNotNull(waitForText(panel.getDialog().getWindow().getDecorView(), "5.0万星币"));

        // at the PK's end the side's best box (gold) gives its giver coins: the box's prizes show
        long coins = viewer.coins;
        for (int i = 0; i < 300 && !(ShadowDialog.getLatestDialog() instanceof PkLotteryBoxDialog); i++) {
            idleFor(50);
        }
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(box instanceof PkLotteryBoxDialog);
        assertNotNull(waitForText(box.getWindow().getDecorView(), "星币 x200"));
        assertEquals(coins + 200, viewer.coins);

        a.closeBlocking();
        b.closeBlocking();
        controller.pause().stop().destroy();
    }
}
