package com.youku.laifeng.lib.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.giftshowwidget.R;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baseutil.widget.NoScrollGridView;
import com.youku.laifeng.lib.gift.panel.SendGiftPopWindow;
import com.youku.laifeng.lib.gift.panel.adapter.GiftShowAdapter;
import com.youku.laifeng.lib.gift.panel.util.GiftConfigRequestUtil2;
import com.youku.laifeng.lib.gift.panel.util.ParseGiftDataUtil;
import com.youku.laifeng.lib.gift.panel.view.giftview.GiftBaseView;
import com.youku.laifeng.lib.gift.panel.view.giftview.GiftXiuView;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;

/** Pick a gift in the panel and send it; the stand-in server takes the coins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendGiftPanelTest {

    /**
     * Built anew before each test, so every test gets its own server and signed-in viewer.
     */
    private GiftTestSupport s;
    /**
     * Counts ShowQuickRechargeEvent posts, the signal that the balance was too short to send.
     */
    private final AtomicInteger rechargeAsked = new AtomicInteger();

    /**
     * The event bus finds this handler by the name onEvent, so it must stay public and keep that
     * name.
     */
    public void onEvent(LiveRoomEvents.ShowQuickRechargeEvent e) {
        rechargeAsked.incrementAndGet();
    }

    @Before
    public void setUp() throws Exception {
        s = new GiftTestSupport();
        // Registration comes after GiftTestSupport, whose constructor replaces the default bus;
        // registering earlier would subscribe to the discarded bus.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The test unregisters before stopping, so no recharge event from shutdown reaches a
        // finished test.
        EventBus.getDefault().unregister(this);
        s.stop();
    }

    @Test
    public void sendGiftTakesCoinsAndShortBalanceAsksForRecharge() throws Exception {
        // The room's IM channel is connected first, because the server's answers to a send travel
        // over it.
        s.enterRoom(s.anchor.roomId);
        final AtomicBoolean loaded = new AtomicBoolean();
        new GiftConfigRequestUtil2().requestGiftConfigWithListener(new GiftConfigRequestUtil2.RequestGiftListerer() {
            @Override
            public void onSucess() {
                loaded.set(true);
            }

            @Override
            public void onError() {
            }
        });
        // The panel reads the parsed config, so the config must be loaded before the panel is
        // built.
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return loaded.get();
            }
        }));

        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        room.setContentView(new FrameLayout(room));
        SendGiftPopWindow panel = new SendGiftPopWindow(room, 0, "0", String.valueOf(s.anchor.roomId),
                String.valueOf(s.anchor.id), 0, "", "");
        panel.showPopupWindow();
        View content = panel.getContentView();

        // the first category (热门) lists every gift; 跑车 (id 3) costs 500
        ViewPager categories = (ViewPager) content.findViewById(R.id.id_view_pager);
        // instantiateItem builds page 0 directly, so its grid exists without the pager laying it
        // out.
        GiftBaseView hot = (GiftBaseView) categories.getAdapter().instantiateItem(categories, 0);
        NoScrollGridView grid = null;
        GiftShowAdapter adapter = null;
        // The loop keeps the last adapter/grid pair in the map; the first category holds one pair.
        for (Map.Entry<GiftShowAdapter, NoScrollGridView> e : hot.mCategoryAllAdapterGV.entrySet()) {
            adapter = e.getKey();
            grid = e.getValue();
        }
        assertNotNull(grid);
        int car = -1;
        // The loop finds the position of gift id 3; car stays -1 if the config lacks it.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).id == 3) {
                car = i;
            }
        }
        assertTrue(car >= 0);
        grid.performItemClick(adapter.getView(car, null, grid), car, car);
        // The click is expected to record gid 3 as the last selected gift.
        assertEquals(3, ParseGiftDataUtil.getInstance().getLastSelectedGid());

        View send = content.findViewById(R.id.sendBt);
        // press sends a down/up touch pair instead of performClick, so the button gets real touch
        // events.
        press(send);
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                // After one 500-coin car, both the server's count and the client's stored balance
                // must read 500.
                return s.coins(s.viewer) == 500 && "500".equals(UserInfo.getInstance().getUserInfo().getCoins());
            }
        }));
        TextView balance = (TextView) content.findViewById(R.id.id_coin);
        assertTrue(balance.getText().toString().contains("500"));

        // the rest of the balance buys one more; then the balance is short and recharge is asked for
        press(send);
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return s.coins(s.viewer) == 0 && "0".equals(UserInfo.getInstance().getUserInfo().getCoins());
            }
        }));
        // A send that the balance covers must not ask for recharge.
        assertEquals(0, rechargeAsked.get());
        // With 0 coins the third press must only ask for recharge and leave the balance unchanged.
        press(send);
        // The wait's result is ignored; the exact count of 1 is asserted next.
        GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return rechargeAsked.get() > 0;
            }
        });
        assertEquals(1, rechargeAsked.get());
        assertEquals(0, s.coins(s.viewer));
        panel.releaseAll();
    }

    @Test
    public void emptyFirstCategoryOpensWithItsAdTile() throws Exception {
        // The parser holds global config, so the current config is saved and parsed back in
        // afterwards; it is only restored if one existed.
        String before = com.youku.laifeng.baselib.support.gift.model.GiftConfig.getInstance().getGiftConfig();
        try {
            // The only category, gid 1 under show "0", has no gift ids, so the view has nothing to
            // list from the config.
            ParseGiftDataUtil.getInstance().parseGiftAny(
                    "{\"gifts\":{},\"show\":{\"0\":[{\"gid\":1,\"name\":\"热门\",\"giftIds\":[]}]},\"multiConf\":{}}");
            Activity room = Robolectric.buildActivity(Activity.class).setup().get();
            GiftXiuView hot = new GiftXiuView(room);
            hot.setCategoryIdAndGid("0", 1);
            assertEquals(1, hot.mCategoryAllAdapterGV.size());
            // Instead of staying empty, the single adapter is expected to start with the ad tile,
            // which carries id -9.
            assertEquals(-9, hot.mCategoryAllAdapterGV.keySet().iterator().next().getItem(0).id);
        } finally {
            if (before != null) {
                ParseGiftDataUtil.getInstance().parseGiftAny(before);
            }
        }
    }

    /**
     * The down event comes at t and the up at t + 50, both at (1, 1) inside the view, so the pair
     * reads as a tap.
     */
    private static void press(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
