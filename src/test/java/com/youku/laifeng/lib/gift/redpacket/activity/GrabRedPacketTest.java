/*
 * Runs red packets end to end against the test server through GiftTestSupport. The first test
 * builds a plain activity holding a ChatBox and the LuckeyMoneyPacketHelperV2 singleton. It signs
 * in as the anchor to send a packet from SendRedPacketActivityV3, then switches back to the
 * viewer. It then waits for the helper to start the packet screen, grabs a share, and checks the
 * viewer's coins, the chat line and the record screen's data. The second test launches a full
 * ViewerLiveHouseActivity, waits for its IM connection event, and has another user's IM device
 * assign a packet. tearDown releases whatever room, helper and chat box a test created.
 */
package com.youku.laifeng.lib.gift.redpacket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.giftshowwidget.R;
import com.youku.laifeng.ImDevice;
import com.youku.laifeng.baselib.event.im.ImEvents;
import com.youku.laifeng.lib.gift.GiftTestSupport;
import com.youku.laifeng.lib.gift.redpacket.helper.LuckeyMoneyPacketHelperV2;
import com.youku.laifeng.module.room.livehouse.activity.ViewerLiveHouseActivity;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.ChatBox;

import java.util.ArrayList;

import org.java_websocket.client.WebSocketClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;
import stubserver.Store;

/**
 * The anchor hands out a red packet; the viewer's room shows it, and once its countdown is
 * over the viewer grabs a share: the coins are the viewer's, the room's chat box tells the grab and
 * the record screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GrabRedPacketTest {

    private GiftTestSupport s;
    /**
     * The helper is kept in a field so tearDown can release the singleton the first test creates.
     */
    private LuckeyMoneyPacketHelperV2 helper;
    private ChatBox chatBox;
    /**
     * Only the second test sets this. When it is set, tearDown takes the activity through pause,
     * stop and destroy.
     */
    private ActivityController<ViewerLiveHouseActivity> room;
    /**
     * This is volatile because the connected event may be posted on another thread while the test
     * thread polls it inside waitUntil.
     */
    private volatile boolean connected;

    @Before
    public void setUp() throws Exception {
        // an earlier test's room may have left its helper (on an older bus, for its activity) behind
        if (LuckeyMoneyPacketHelperV2.getInstance() != null) {
            // The old helper is released first so that getInstance(room, 800) in this test builds
            // a new helper bound to this test's activity.
            LuckeyMoneyPacketHelperV2.getInstance().release();
        }
        s = new GiftTestSupport();
        // Registering the test lets onEvent(SocketIMConnectedEvent) set connected for the second
        // test.
        EventBus.getDefault().register(this);
    }

    public void onEvent(ImEvents.SocketIMConnectedEvent e) {
        connected = true;
    }

    @After
    public void tearDown() {
        if (room != null) {
            room.pause().stop().destroy();
        }
        EventBus.getDefault().unregister(this);
        if (helper != null) {
            helper.release();
        }
        if (chatBox != null) {
            chatBox.release();
        }
        s.stop();
    }

    @Test
    public void viewerGrabsAShareOfTheAnchorsPacket() throws Exception {
        s.enterRoom(s.anchor.roomId);
        final Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        chatBox = new ChatBox(room);
        room.setContentView(chatBox);
        chatBox.setRoomId(s.anchor.roomId);
        chatBox.setAnchorId(s.anchor.id);
        chatBox.setMyselfId(s.viewer.id);
        // The helper is tied to the plain activity. Its onResume is called by hand because that
        // activity knows nothing of the helper.
        helper = LuckeyMoneyPacketHelperV2.getInstance(room, 800);
        helper.onResume();

        // the anchor's own screen sends 100 coins in 2 shares
        s.becomeUser(s.anchor);
        // The "pond" extra carries the anchor's coin balance as it stands before sending.
        SendRedPacketActivityV3 send = Robolectric.buildActivity(SendRedPacketActivityV3.class,
                new Intent().putExtra("pond", s.coins(s.anchor))).setup().get();
        send.mCoinsInput.setText("100");
        send.mCopiesInput.setText("2");
        send.mSendButton.performClick();
        // The anchor sends 100 coins, so a balance of 900 means those coins were taken from a
        // starting balance of 1000.
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return s.coins(s.anchor) == 900;
            }
        }));
        // Switching back to the viewer makes the grab below credit the viewer's coins.
        s.becomeUser(s.viewer);

        // the packet arrives in the viewer's room and its screen opens
        final Intent opened = waitForStarted(room, LuckMoneyPacketActivityV2.class);
        final LuckMoneyPacketActivityV2 packet = Robolectric.buildActivity(LuckMoneyPacketActivityV2.class, opened)
                .setup().get();
        // The open button stays hidden while the packet's countdown runs and becomes visible once
        // it ends.
        assertEquals(View.GONE, packet.mOpenButton.getVisibility());
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return packet.mOpenButton.getVisibility() == View.VISIBLE;
            }
        }));

        final long before = s.coins(s.viewer);
        packet.mOpenButton.performClick();
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return s.coins(s.viewer) > before;
            }
        }));
        final long got = s.coins(s.viewer) - before;
        // 100 coins split into 2 shares with at least 1 coin each leaves at most 100 - 1 = 99 for
        // one share.
        assertTrue(got >= 1 && got <= 99);
        // the room's chat box tells who got how much
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                ListView lines = chatBox.getChatListView();
                // The expected line joins the viewer's nickname with got, so it matches only the
                // line for this exact amount.
                String text = "观众乙 领取了主播的红包，获得" + got + "星币";
                ArrayList<View> found = new ArrayList<View>();
                // A fresh view is built for every adapter row rather than relying on the list's
                // laid-out children. findViewsWithText adds any matching view to found.
                for (int i = 0; i < lines.getAdapter().getCount(); i++) {
                    lines.getAdapter().getView(i, null, lines).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                }
                return !found.isEmpty();
            }
        }));

        // After the grab, the packet screen starts the record screen. Its "data" extra is JSON
        // whose "c" field holds the amount grabbed.
        final Intent record = waitForStarted(packet, RedPacketRecordActivityV2.class);
        assertNotNull(record.getStringExtra("data"));
        assertTrue(record.getStringExtra("data").contains("\"c\":" + got));
    }

    /** A viewer's red packet in the viewer's room: its screen opens, a share is grabbed, the record shows it. */
    @Test
    public void viewerRoomGrabsAnotherViewersPacket() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewerLiveHouseActivity.class);
        // The room id is passed as a string under "intent.room.id".
        intent.putExtra("intent.room.id", String.valueOf(s.anchor.roomId));
        room = Robolectric.buildActivity(ViewerLiveHouseActivity.class, intent).setup();
        // The test waits for the room's IM socket to connect, so the device's packet event can
        // reach this room.
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return connected;
            }
        }));

        // another viewer's device in the room hands out a 小红包 (100 coins in 5 shares)
        final Store.User sender = s.server.store().login("观众丙", null);
        // The device joins the anchor's room and sends an up-event that asks the server to assign
        // red packet 101.
        WebSocketClient device = ImDevice.enter(s.server.getImUrl(), s.anchor.roomId, sender.token,
                "{\"type\":\"up\",\"event\":\"PLUAssignRedpack\",\"sid\":\"r1\",\"args\":{\"rdid\":101}}");

        final Intent opened = waitForStarted(room.get(), LuckMoneyPacketActivity4ViewerV2.class);
        final LuckMoneyPacketActivity4ViewerV2 packet = Robolectric.buildActivity(LuckMoneyPacketActivity4ViewerV2.class, opened)
                .setup().get();
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return packet.mOpenButton.getVisibility() == View.VISIBLE;
            }
        }));
        final long before = s.coins(s.viewer);
        packet.mOpenButton.performClick();
        // In this flow the record screen starts right after the click. The coin difference is read
        // without waiting.
        final Intent record = waitForStarted(packet, RedPacketRecordActivity4ViewerV2.class);
        long got = s.coins(s.viewer) - before;
        // 100 coins split into 5 shares with at least 1 coin each leaves at most 100 - 4 = 96 for
        // one share.
        assertTrue(got >= 1 && got <= 96);
        assertTrue(record.getStringExtra("data").contains("\"c\":" + got));
        // its record screen names the sender in brackets
        ViewGroup row = (ViewGroup) Robolectric.buildActivity(RedPacketRecordActivity4ViewerV2.class, record).setup().get()
                .findViewById(R.id.textViewName).getParent();
        // The sender's row holds two TextViews. Joined together they must read as the sender's
        // name in brackets.
        assertEquals("[观众丙]", ((TextView) row.getChildAt(0)).getText() + "" + ((TextView) row.getChildAt(1)).getText());
        // closeBlocking returns only once the device's socket has closed.
        device.closeBlocking();
    }
    /** The next screen of that class the host starts (an earlier other one skipped). */
    private static Intent waitForStarted(final Activity host, final Class<?> type) throws Exception {
        // The anonymous Condition can capture only final locals, so it stores the Intent it finds
        // in a one-element array.
        final Intent[] started = new Intent[1];
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                // Each call takes the next started Intent off the queue. Intents of other classes
                // are dropped while the loop waits for one of type.
                started[0] = shadowOf(host).getNextStartedActivity();
                return started[0] != null && started[0].getComponent().getClassName().equals(type.getName());
            }
        }));
        return started[0];
    }
}
