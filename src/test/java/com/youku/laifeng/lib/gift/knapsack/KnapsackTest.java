package com.youku.laifeng.lib.gift.knapsack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.youku.giftshowwidget.R;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.im.ImEvents;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.lib.gift.GiftTestSupport;
import com.youku.laifeng.lib.gift.knapsack.adapter.PackShowAdapter;
import com.youku.laifeng.lib.gift.knapsack.controller.PackController;
import com.youku.laifeng.lib.gift.knapsack.event.KnapsackConsumeFailEvent;
import com.youku.laifeng.lib.gift.knapsack.model.PackageItemModel;
import com.youku.laifeng.lib.gift.knapsack.view.SendPackLayout;
import com.youku.laifeng.lib.gift.panel.SendGiftPopWindow;
import com.youku.laifeng.module.room.livehouse.activity.ViewerLiveHouseActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;
import stubserver.Store;

/** The backpack page of the gift panel in the viewer's room: send an owned gift, use the horn. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KnapsackTest {

    private GiftTestSupport s;
    private SendGiftPopWindow panel;
    private ActivityController<ViewerLiveHouseActivity> room;
    /**
     * Set by the IM connect event, which may arrive off the test thread, so volatile makes the
     * polling loop see it.
     */
    private volatile boolean connected;
    /**
     * Texts of horn broadcasts heard on the IM channel.
     */
    private final List<String> horns = new ArrayList<>();
    /**
     * Messages from refused backpack consumptions.
     */
    private final List<String> refusals = new ArrayList<>();

    public void onEvent(ImDownEvents.HornMessageEvent e) {
        horns.add(e.args);
    }

    public void onEvent(KnapsackConsumeFailEvent e) {
        refusals.add(e.message);
    }

    public void onEvent(ImEvents.SocketIMConnectedEvent e) {
        connected = true;
    }

    @Before
    public void setUp() throws Exception {
        // Built before registering, because its constructor installs a fresh event bus.
        s = new GiftTestSupport();
        EventBus.getDefault().register(this);
        // the viewer's room; its gift panel is asked for once the room's IM has connected
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewerLiveHouseActivity.class);
        // The room id is passed as the extra "intent.room.id".
        intent.putExtra("intent.room.id", String.valueOf(s.anchor.roomId));
        room = Robolectric.buildActivity(ViewerLiveHouseActivity.class, intent).setup();
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return connected;
            }
        }));
        // the room hears the connection on the main thread
        shadowOf(Looper.getMainLooper()).idle();
        // The room must already have handled the connection on the main looper, or it would not
        // answer this request with a panel.
        EventBus.getDefault().post(new LiveRoomEvents.OpenGiftPanelEvent(0));
        // The panel is a popup window, so it is fetched as the latest one the application shadow
        // has seen.
        panel = (SendGiftPopWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        panel.getContentView().findViewById(R.id.id_pack_layout).performClick();
        final View knapsack = panel.getContentView().findViewById(R.id.id_knapsack_view);
        // Both the ordinary gift (gid 1) and the horn (gid 9001) must be listed before any test
        // runs.
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return cell(knapsack, 1) != null && cell(knapsack, 9001) != null;
            }
        }));
    }

    @After
    public void tearDown() {
        // The room is taken through its lifecycle before the bus and server go away, so it can
        // close its own connections first.
        room.pause().stop().destroy();
        EventBus.getDefault().unregister(this);
        s.stop();
    }

    @Test
    public void sendOwnedGiftThenUseHorn() throws Exception {
        View knapsack = panel.getContentView().findViewById(R.id.id_knapsack_view);
        View send = knapsack.findViewById(R.id.id_gift_send_bt).findViewById(R.id.sendBt);

        pick(knapsack, 1);
        long t = SystemClock.uptimeMillis();
        // Sending uses a touch pair as well, as in the gift panel.
        send.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        send.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                // Item 1 starts at 10, so one send drops it to 9.
                return item(1).count == 9;
            }
        }));
        // A backpack gift is paid from the backpack, so the coin balance must stay at the new-user
        // amount.
        assertEquals(Store.NEW_USER_COINS, s.coins(s.viewer));
        assertEquals("9个", ((TextView) cell(knapsack, 1).findViewById(R.id.id_tv_price)).getText().toString());

        pick(knapsack, 9001);
        // The horn (gid 9001) is sent through a plain click on the same button.
        send.performClick();
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                // Using the horn both broadcasts a message and removes the item from the list when
                // none are left.
                return !horns.isEmpty() && item(9001) == null;
            }
        }));
        assertTrue(horns.get(0).contains("观众乙 吹响了金喇叭"));
    }

    @Test
    public void serverRefusesMoreThanOwned() throws Exception {
        // This asks for more of the item than the backpack holds, and the server's refusal comes
        // back as a KnapsackConsumeFailEvent.
        PackController.getInstance().consumePackInfo(String.valueOf(s.anchor.roomId), String.valueOf(s.viewer.id),
                String.valueOf(s.anchor.id), 1, 11);
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return !refusals.isEmpty();
            }
        }));
        assertEquals("背包里数量不足", refusals.get(0));
        // The current model is kept so that a reload can be detected by identity, since the list
        // is rebuilt with new objects.
        final PackageItemModel before = item(1);
        PackController.getInstance().requestPackage(String.valueOf(s.anchor.roomId), String.valueOf(s.viewer.id));
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return item(1) != before;
            }
        }));
        // The refused request consumed nothing, so the reloaded count is still 10.
        assertEquals(10, item(1).count);
    }

    /** Taps the backpack cell of item gid. */
    private static void pick(View knapsack, long gid) {
        cell(knapsack, gid).performClick();
    }

    /**
     * Searches every backpack page and returns a fresh view built by that page's adapter, or null
     * if no page lists gid.
     */
    private static View cell(View knapsack, long gid) {
        SendPackLayout layout = (SendPackLayout) knapsack.findViewById(R.id.id_sendPackLayout);
        for (int p = 0; p < layout.mAdapters.size(); p++) {
            PackShowAdapter adapter = layout.mAdapters.get(p);
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).gid == gid) {
                    return adapter.getView(i, null, layout.mGirdView.get(p));
                }
            }
        }
        return null;
    }

    /**
     * Looks gid up in the controller's current list, or returns null once the item is used up or
     * not yet loaded.
     */
    private static PackageItemModel item(long gid) {
        for (PackageItemModel m : PackController.getInstance().getPackInfoList()) {
            if (m.gid == gid) {
                return m;
            }
        }
        return null;
    }
}
