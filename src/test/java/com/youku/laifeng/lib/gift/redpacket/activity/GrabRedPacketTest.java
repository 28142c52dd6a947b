package com.youku.laifeng.lib.gift.redpacket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.youku.laifeng.lib.gift.GiftTestSupport;
import com.youku.laifeng.lib.gift.redpacket.helper.LuckeyMoneyPacketHelperV2;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.ChatBox;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J54: the anchor hands out a red packet; the viewer's room shows it, and once its countdown is
 * over the viewer grabs a share: the coins are the viewer's, the room's chat box tells the grab and
 * the record screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GrabRedPacketTest {

    private GiftTestSupport s;
    private LuckeyMoneyPacketHelperV2 helper;
    private ChatBox chatBox;

    @Before
    public void setUp() throws Exception {
        // an earlier test's room may have left its helper (on an older bus, for its activity) behind
        if (LuckeyMoneyPacketHelperV2.getInstance() != null) {
            LuckeyMoneyPacketHelperV2.getInstance().release();
        }
        s = new GiftTestSupport();
    }

    @After
    public void tearDown() {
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
        helper = LuckeyMoneyPacketHelperV2.getInstance(room, 800);
        helper.onResume();

        // the anchor's own screen sends 100 coins in 2 shares
        s.becomeUser(s.anchor);
        SendRedPacketActivityV3 send = Robolectric.buildActivity(SendRedPacketActivityV3.class,
                new Intent().putExtra("pond", s.coins(s.anchor))).setup().get();
        send.mCoinsInput.setText("100");
        send.mCopiesInput.setText("2");
        send.mSendButton.performClick();
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return s.coins(s.anchor) == 900;
            }
        }));
        s.becomeUser(s.viewer);

        // the packet arrives in the viewer's room and its screen opens
        final Intent[] opened = new Intent[1];
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                opened[0] = shadowOf(room).getNextStartedActivity();
                return opened[0] != null;
            }
        }));
        assertEquals(LuckMoneyPacketActivityV2.class.getName(), opened[0].getComponent().getClassName());
        final LuckMoneyPacketActivityV2 packet = Robolectric.buildActivity(LuckMoneyPacketActivityV2.class, opened[0])
                .setup().get();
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
        assertTrue(got >= 1 && got <= 99);
        // the room's chat box tells who got how much
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                ListView lines = chatBox.getChatListView();
                String text = "观众乙 领取了主播的红包，获得" + got + "星币";
                ArrayList<View> found = new ArrayList<View>();
                for (int i = 0; i < lines.getAdapter().getCount(); i++) {
                    lines.getAdapter().getView(i, null, lines).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                }
                return !found.isEmpty();
            }
        }));

        final Intent[] record = new Intent[1];
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                record[0] = shadowOf(packet).getNextStartedActivity();
                return record[0] != null;
            }
        }));
        assertEquals(RedPacketRecordActivityV2.class.getName(), record[0].getComponent().getClassName());
        assertNotNull(record[0].getStringExtra("data"));
        assertTrue(record[0].getStringExtra("data").contains("\"c\":" + got));
    }
}
