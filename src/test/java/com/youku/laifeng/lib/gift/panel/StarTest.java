/*
 * Tests the star tile of the gift panel and the StarCountComputeHelper star counter. The test
 * object is registered on the default EventBus, so star events end up in counts, effects and full.
 * setUp registers the test and enters the anchor's room before each test. tearDown puts the
 * handler's gap back to 60 seconds and unregisters. Tests that build their own helper call
 * activateCounter, then sendStar, then check toasts and the recorded events, and call destroy at
 * the end.
 */
package com.youku.laifeng.lib.gift.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.ViewPager;

import com.youku.giftshowwidget.R;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baseutil.widget.NoScrollGridView;
import com.youku.laifeng.lib.gift.GiftTestSupport;
import com.youku.laifeng.lib.gift.panel.adapter.GiftShowAdapter;
import com.youku.laifeng.lib.gift.panel.bean.StarModelNew;
import com.youku.laifeng.lib.gift.panel.util.StarCountComputeHelper;
import com.youku.laifeng.lib.gift.panel.view.giftview.GiftBaseView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;
import stubserver.handlers.StarHandler;

/** Stars (流星) earned by watching, sent from the gift panel's star tile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StarTest {

    private GiftTestSupport s;
    /**
     * Holds the star count of each ActorStarCountAquiredEvent in the order the events arrive. A
     * non-empty list means the counter has reported a count at least once.
     */
    private final List<Long> counts = new ArrayList<>();
    /**
     * Holds the count carried by each PlayStarEffect. The send test expects the first entry to be
     * 1, meaning one star was sent.
     */
    private final List<Integer> effects = new ArrayList<>();
    /**
     * Counts FullStarEvents. JUnit makes a new test instance for each test, so this and both lists
     * start empty every time.
     */
    private int full;

    /**
     * EventBus finds these onEvent methods by name once register(this) has run in setUp.
     */
    public void onEvent(ViewerLiveEvents.ActorStarCountAquiredEvent e) {
        counts.add(e.starCount);
    }

    public void onEvent(ViewerLiveEvents.PlayStarEffect e) {
        effects.add(e.count);
    }

    public void onEvent(ViewerLiveEvents.FullStarEvent e) {
        full++;
    }

    @Before
    public void setUp() throws Exception {
        s = new GiftTestSupport();
        // The test registers before entering the room, so events fired while entering are also
        // recorded.
        EventBus.getDefault().register(this);
        s.enterRoom(s.anchor.roomId);
    }

    @After
    public void tearDown() {
        // gapSeconds is static and outlives the test instance. Setting it back to 60 undoes the
        // 1-second gap the panel test sets, so later tests see the normal gap.
        StarHandler.gapSeconds = 60;
        EventBus.getDefault().unregister(this);
        s.stop();
    }

    @Test
    public void earnedStarIsSentFromTheStarTile() throws Exception {
        // With a one-second gap the server grants a star soon enough for the waitUntil below to
        // see a count.
        StarHandler.gapSeconds = 1;
        SendGiftPopWindow panel = s.openPanel();
        // the panel counts down to the next star the server will grant
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return !counts.isEmpty();
            }
        }));
        ViewPager categories = (ViewPager) panel.getContentView().findViewById(R.id.id_view_pager);
        // instantiateItem on page 0 returns the first category's view without swiping the pager.
        GiftBaseView hot = (GiftBaseView) categories.getAdapter().instantiateItem(categories, 0);
        // Each adapter-and-grid pair on that page must show the star tile first. The tile is
        // clicked in its grid to select it before sending.
        for (Map.Entry<GiftShowAdapter, NoScrollGridView> e : hot.mCategoryAllAdapterGV.entrySet()) {
            GiftShowAdapter adapter = e.getKey();
            assertEquals("流星", adapter.getItem(0).name);
            e.getValue().performItemClick(adapter.getView(0, null, e.getValue()), 0, 0);
        }
        panel.getContentView().findViewById(R.id.sendBt).performClick();
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return !effects.isEmpty();
            }
        }));
        // An effect count of 1 shows that exactly one star went out through the send button.
        assertEquals(1, (int) effects.get(0));
        panel.dismiss();
        panel.releaseAll();
    }

    @Test
    public void noStarInHandSendsNothing() {
        StarCountComputeHelper helper = new StarCountComputeHelper(Robolectric.buildActivity(Activity.class).setup().get());
        // An empty StarModelNew has no stars, yet the test expects activateCounter to fire one
        // FullStarEvent right away.
        helper.activateCounter(new StarModelNew());
        assertEquals(1, full);
        helper.sendStar(1, s.anchor.roomId);
        // The toast is checked at once, with no waiting, right after sendStar.
        assertEquals("流星已经用完了", ShadowToast.getTextOfLatestToast());
        helper.destroy();
    }

    @Test
    public void serverRefusesStarsNotEarned() throws Exception {
        StarCountComputeHelper helper = new StarCountComputeHelper(Robolectric.buildActivity(Activity.class).setup().get());
        StarModelNew claimed = new StarModelNew();
        // The client claims 3 stars, with a 60-second gap and 60 seconds left. The local counter
        // therefore allows a send of 3, even though the server granted none.
        claimed.starAvail = 3;
        claimed.leftSeconds = 60;
        claimed.starGap = 60;
        helper.activateCounter(claimed);
        helper.sendStar(3, s.anchor.roomId);
        // The server's refusal arrives later, so the test waits for the "流星不足" toast. It then
        // expects no star effect to have played.
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return "流星不足".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertTrue(effects.isEmpty());
        helper.destroy();
    }

    @Test
    public void countdownAddsAStarUntilFull() throws Exception {
        StarCountComputeHelper helper = new StarCountComputeHelper(Robolectric.buildActivity(Activity.class).setup().get());
        StarModelNew model = new StarModelNew();
        // The counter starts at 9 stars, with a cap of 10 and a 1-second gap with 1 second left.
        // After one tick it reaches 10, so the first reported count is 10 and the full event
        // fires.
        model.starAvail = 9;
        model.starTotalMax = 10;
        model.starTodayMax = 30;
        model.starGap = 1;
        model.leftSeconds = 1;
        helper.activateCounter(model);
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return full > 0;
            }
        }));
        assertEquals(Long.valueOf(10), counts.get(0));
        // The counter reached 10 stars and none were sent, so stars are still in hand.
        assertTrue(helper.hasLeftStar());
        helper.destroy();
    }
}
