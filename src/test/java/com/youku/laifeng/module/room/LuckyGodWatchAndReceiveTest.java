/*
 * Runs a viewer room through `ViewerRoomTestBase` against the stub server and its IM socket.
 * Another device's gift summons the lucky god. The tests check the banner and entry, the
 * angel-gift send and the prize from the draw, plus a banner from another room that leads there by
 * an app link. A watch-and-receive draw puts flowers in the backpack, and its dialog opens the
 * panel's backpack page. The handlers' timings are static and shortened per test, and `resetTimes`
 * restores them after each test.
 */
package com.youku.laifeng.module.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.youku.laifeng.ImDevice;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.lib.gift.luckygod.SendLuckyGodDialog;
import com.youku.laifeng.lib.gift.panel.SendGiftPopWindow;
import com.youku.laifeng.lib.gift.watchandreceive.WarDialog;
import com.youku.laifeng.module.room.livehouse.activity.ViewerLiveHouseActivity;

import org.java_websocket.client.WebSocketClient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.Store;
import stubserver.handlers.KnapsackHandler;
import stubserver.handlers.LuckyGodHandler;

/**
 * In the viewer room: gifts summon the lucky god, whose banner and entry show (a banner of one
 * elsewhere leads to its room); its dialog sends the angel gift, and the draw gives the sender the prize. Watch-and-receive puts flowers in the
 * backpack at each draw; its dialog opens the backpack.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LuckyGodWatchAndReceiveTest extends ViewerRoomTestBase {
    /**
     * Filled by `onEvent` only while this test object is registered on the `EventBus`, which only
     * the banner test does.
     */
    private final List<String> links = new ArrayList<>();

    @After
    public void resetTimes() {
        // These durations are static on the handlers, so values set by one test would otherwise
        // carry into the next.
        LuckyGodHandler.staySeconds = 60;
        KnapsackHandler.warSeconds = 300;
    }

    @Test
    public void giftsSummonTheLuckyGodAndItsGiftWinsTheDraw() throws Exception {
        // A four-second stay makes the draw, and the god leaving, happen within the polling below.
        LuckyGodHandler.staySeconds = 4;
        final Store.User anchor = server.store().login("主播甲", null);
        Store.User viewer = server.store().login("观众乙", null);
        ActivityController<ViewerLiveHouseActivity> controller = enterRoom(viewer, anchor.roomId);
        ViewerLiveHouseActivity activity = controller.get();
        // The watch-and-receive entry showing is used as the sign that the room has finished
        // loading.
        waitShown(activity.findViewById(R.id.lf_viewer_war));

        // another viewer's car (500 coins) summons the lucky god
        WebSocketClient device = sendGiftIn(anchor.roomId, server.store().login("观众丙", null), 3);
        View god = activity.findViewById(R.id.lf_viewer_lucky_god);
        waitShown(god);
        assertNotNull(waitForText(activity.findViewById(R.id.lf_viewer_lucky_msg), "天神降临主播甲的直播间"));

        // its dialog opens the gift panel on the angel gift (棒棒糖), which the viewer sends
        god.performClick();
        // Gives the click time to show its dialog.
        idleFor(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SendLuckyGodDialog);
        assertNotNull(waitForText(dialog.getWindow().getDecorView(), "棒棒糖"));
        dialog.findViewById(com.youku.giftshowwidget.R.id.btn_send_gift).performClick();
        idleFor(200);
        SendGiftPopWindow panel = (SendGiftPopWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        long before = viewer.coins;
        // the balance the signed-in app knows
        UserInfo.getInstance().getUserInfo().setCoins(String.valueOf(before));
        View send = panel.getContentView().findViewById(com.youku.giftshowwidget.R.id.sendBt);
        long t = SystemClock.uptimeMillis();
        // The press is sent as a DOWN, then an UP 50 ms later, at (1,1) on the send button.
        send.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        send.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Polls for up to 200 × 50 ms = 10 s until the server's balance changes.
        for (int i = 0; i < 200 && viewer.coins == before; i++) {
            idleFor(50);
        }
        // Sending the angel gift costs exactly 10 coins.
        assertEquals(before - 10, viewer.coins);

        // the draw: the only angel gift's sender wins, and the lucky god leaves
        for (int i = 0; i < 200 && god.getVisibility() == View.VISIBLE; i++) {
            idleFor(50);
        }
        assertEquals(View.GONE, god.getVisibility());
        assertEquals(before - 10 + LuckyGodHandler.PRIZE_COINS, viewer.coins);
        device.closeBlocking();
        controller.pause().stop().destroy();
    }

    /**
     * `EventBus` finds this handler by its name and type, and each app protocol link is recorded
     * in order.
     */
    public void onEvent(AppEvents.AppProtocolEvent event) {
        links.add(event.protocol);
    }

    @Test
    public void bannerOfALuckyGodElsewhereLeadsToItsRoom() throws Exception {
        Store.User anchor = server.store().login("主播甲", null);
        final Store.User elsewhere = server.store().login("主播丁", null);
        Store.User viewer = server.store().login("观众乙", null);
        ActivityController<ViewerLiveHouseActivity> controller = enterRoom(viewer, anchor.roomId);
        ViewerLiveHouseActivity activity = controller.get();
        waitShown(activity.findViewById(R.id.lf_viewer_war));
        // Registered only after the room has loaded, so `links` holds only links posted from then
        // on.
        EventBus.getDefault().register(this);

        WebSocketClient device = sendGiftIn(elsewhere.roomId, server.store().login("观众丙", null), 3);
        TextView banner = waitForText(activity.findViewById(R.id.lf_viewer_lucky_msg), "天神降临主播丁的直播间");
        assertNotNull(banner);
        // The god is in another room, so only the banner shows and the god entry stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.lf_viewer_lucky_god).getVisibility());
        banner.performClick();
        // Clicking the banner posts a link to the other anchor's room.
        assertEquals("lf://room/" + elsewhere.roomId, links.get(0));
        device.closeBlocking();
        controller.pause().stop().destroy();
    }

    @Test
    public void watchingPutsFlowersInTheBackpack() throws Exception {
        // A one-second draw period makes the first draw come soon after entering the room.
        KnapsackHandler.warSeconds = 1;
        Store.User anchor = server.store().login("主播甲", null);
        Store.User viewer = server.store().login("观众乙", null);
        ActivityController<ViewerLiveHouseActivity> controller = enterRoom(viewer, anchor.roomId);
        ViewerLiveHouseActivity activity = controller.get();
        View war = activity.findViewById(R.id.lf_viewer_war);
        waitShown(war);
        // the first draw comes in a second, the ones after it not while the test runs
        KnapsackHandler.warSeconds = 300;

        // a draw: the flowers won are told, and the entry shows its red point
        String won = "恭喜您通过观看直播获得2个鲜花礼物价值2星币";
        // Polls for up to 10 s for the exact win toast text.
        for (int i = 0; i < 200 && !toastShown(won); i++) {
            idleFor(50);
        }
        assertTrue(toastShown(won));
        waitShown(war.findViewById(com.youku.giftshowwidget.R.id.red_point));

        // its dialog sends the viewer to the backpack
        war.performClick();
        idleFor(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WarDialog);
        assertNotNull(waitForText(dialog.getWindow().getDecorView(), "观看就有机会获得鲜花哦～"));
        // it counts the backpack as the draw left it: a new viewer's 10 flowers and the 2 won
        assertNotNull(waitForText(dialog.getWindow().getDecorView(), "背包中剩余12个"));
        // The dialog's send button opens the gift panel on the backpack.
        dialog.findViewById(com.youku.giftshowwidget.R.id.lf_war_send_bt).performClick();
        idleFor(200);
        SendGiftPopWindow panel = (SendGiftPopWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        // Child 1 of the panel's switcher is the page the watch-and-receive dialog asks for.
        assertEquals(1, ((ViewSwitcher) panel.getContentView()
                .findViewById(com.youku.giftshowwidget.R.id.id_parent_switcher_id)).getDisplayedChild());
        // Opening the backpack clears the entry's red point.
        assertEquals(View.GONE, war.findViewById(com.youku.giftshowwidget.R.id.red_point).getVisibility());
        controller.pause().stop().destroy();
    }

    /** Another viewer's device in roomId sends one of gift. */
    private WebSocketClient sendGiftIn(final long roomId, final Store.User sender, final long gift) throws Exception {
        // Joins the IM socket with the sender's token and sends one `SendGift` message with g =
        // gift and q = 1. The caller closes the returned client.
        return ImDevice.enter(server.getImUrl(), roomId, sender.token,
                "{\"type\":\"up\",\"event\":\"SendGift\",\"sid\":\"g1\",\"args\":{\"g\":" + gift + ",\"q\":1}}");
    }

    private static boolean toastShown(String text) {
        // Only toasts whose view is a `TextView` are compared, and the text must match exactly.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() instanceof TextView && text.equals(((TextView) toast.getView()).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    private void waitShown(View view) throws InterruptedException {
        // Polls for up to 200 × 50 ms = 10 s, then asserts so that a timeout fails the test.
        for (int i = 0; i < 200 && view.getVisibility() != View.VISIBLE; i++) {
            idleFor(50);
        }
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
