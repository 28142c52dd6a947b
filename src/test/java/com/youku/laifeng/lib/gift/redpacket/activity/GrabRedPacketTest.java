package com.youku.laifeng.lib.gift.redpacket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.youku.laifeng.lib.gift.GiftTestSupport;
import com.youku.laifeng.lib.gift.redpacket.helper.LuckeyMoneyPacketHelperV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J54: the anchor hands out a red packet; the viewer's room shows it, and once its countdown is
 * over the viewer grabs a share: the coins are the viewer's and the record screen shows the grab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GrabRedPacketTest {

    private GiftTestSupport s;
    private LuckeyMoneyPacketHelperV2 helper;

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
        s.stop();
    }

    @Test
    public void viewerGrabsAShareOfTheAnchorsPacket() throws Exception {
        s.enterRoom(s.anchor.roomId);
        final Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        room.setContentView(new FrameLayout(room));
        helper = LuckeyMoneyPacketHelperV2.getInstance(room, 800);
        helper.onResume();

        // the anchor's own screen sends 100 coins in 2 shares
        s.me = s.anchor;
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
        s.me = s.viewer;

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
        long got = s.coins(s.viewer) - before;
        assertTrue(got >= 1 && got <= 99);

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
