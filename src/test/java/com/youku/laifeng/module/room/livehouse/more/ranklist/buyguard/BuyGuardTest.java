/*
 * Drives a viewer room and the guard-buying page together under Robolectric, against a local
 * StubServer held by GiftTestSupport. Each test calls open() first. It builds the room from the
 * anchor's room id, waits for the guard entry, clicks it, builds the buy page from the intent the
 * room started, and waits for the price config. The purchase test confirms the dialog, checks the
 * coin drop and the new top-bar guard, and follows the props intent into the receive page. The
 * shortfall test picks six months and checks that the button goes to recharge. tearDown undoes the
 * dispatcher registrations and stops the server.
 */
package com.youku.laifeng.module.room.livehouse.more.ranklist.buyguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.youku.laifeng.lib.gift.GiftTestSupport;
import com.youku.laifeng.module.recharge.activity.ReChargeCatalogueActivity;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.activity.ViewerLiveHouseActivity;
import com.youku.laifeng.module.room.livehouse.more.ranklist.buyguard.model.BuyGuardPropInfo;
import com.youku.youkulive.application.manager.AppProtocolDispatcher;
import com.youku.youkulive.application.manager.InnerProtocolDispatcher;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;
import stubserver.handlers.GuardHandler;

/** From the viewer room's guard entry, a viewer buys a month of guarding for the anchor with coins, and receives the guard props. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuyGuardTest {

    /**
     * Shared fixture that gives the server, the viewer and anchor users, coin lookups and the
     * polling helper waitUntil.
     */
    private GiftTestSupport s;
    /**
     * Set by open(); tearDown finishes it only when a test got that far.
     */
    private BuyGuardActivityV2 page;
    /**
     * Kept as a controller so tearDown can step the room through pause, stop and destroy.
     */
    private ActivityController<ViewerLiveHouseActivity> room;

    @Before
    public void setUp() throws Exception {
        s = new GiftTestSupport();
        // Undone in tearDown by unregistering the dispatcher instance from the default EventBus.
        AppProtocolDispatcher.register();
    }

    @After
    public void tearDown() {
        // a finishing page's recharge panel gets no more pay results
        if (page != null) {
            page.finish();
        }
        if (room != null) {
            // Steps the room down in lifecycle order before the bus registrations and the server
            // go away.
            room.pause().stop().destroy();
        }
        EventBus.getDefault().unregister(AppProtocolDispatcher.getInstance());
        InnerProtocolDispatcher.unregister();
        // Stopped last, after every page that might still use it has been closed.
        s.stop();
    }

    @Test
    public void buyOneMonthThenReceiveProps() throws Exception {
        // Gives the viewer's face an address on the local server, so any load of it stays within
        // the test.
        s.viewer.faceUrl = s.server.getBaseUrl() + "/face/guard.png";
        open();
        final View topGuard = room.get().findViewById(R.id.shouhu_avatar);
        // Checked before buying, so the later wait proves that the purchase made the guard appear.
        assertFalse(topGuard.isShown());
        // Snapshot for the coin check: after one month the balance must be exactly before minus
        // GuardHandler.cost(1).
        final long before = s.coins(s.viewer);
        page.findViewById(R.id.btn_id).performClick();
        // The buy button raises a confirm dialog, and the latest dialog shown is that one.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.youku.laifeng.baselib.R.id.lf_dialog_ok).performClick();

        // The page finishes once the purchase completes, so waitUntil polls for that.
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return page.isFinishing();
            }
        }));
        assertEquals(before - GuardHandler.cost(1), s.coins(s.viewer));
        // the room's top bar shows its new guard
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return topGuard.isShown();
            }
        }));
        // Takes the next intent the buy page started: the props page, which carries the granted
        // props as the "list" extra; two are expected.
        Intent next = shadowOf(page).getNextStartedActivity();
        ArrayList<BuyGuardPropInfo> props = next.getParcelableArrayListExtra("list");
        assertEquals(2, props.size());

        // Built from that same intent so the receive page reads the same list.
        ReceiveGuardPropActivity received = Robolectric.buildActivity(ReceiveGuardPropActivity.class, next).setup().get();
        TextView first = (TextView) received.findViewById(R.id.prop_item1).findViewById(R.id.prop_text);
        assertEquals(props.get(0).getDescString(), first.getText().toString());
        received.findViewById(R.id.receive_btn).performClick();
        // Tapping receive closes the page straight away; no wait is needed.
        assertTrue(received.isFinishing());
    }

    /** Coins are checked before buying: six months cost more than the viewer has, so the button recharges instead. */
    @Test
    public void shortfallSwitchesToRecharge() throws Exception {
        open();
        final long before = s.coins(s.viewer);
        // Guards the premise: if six months were affordable, the button would not switch.
        assertTrue(GuardHandler.cost(6) > before);
        // Choosing the six-month item re-prices the selection and relabels the button for the
        // shortfall.
        page.findViewById(R.id.buy_guard_item_six_month).performClick();
        Button button = (Button) page.findViewById(R.id.btn_id);
        assertEquals("余额不足，去充值", button.getText().toString());

        // it asks for lf://dorecharge: the recharge catalogue
        button.performClick();
        // The next started activity names the recharge catalogue, and the balance stays at its
        // snapshot because nothing was bought.
        assertEquals(ReChargeCatalogueActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before, s.coins(s.viewer));
    }

    /** The buy page as the viewer room's guard entry opens it for its anchor, with the price config loaded. */
    private void open() throws Exception {
        Intent enter = new Intent(RuntimeEnvironment.getApplication(), ViewerLiveHouseActivity.class);
        // The room reads its id as a string extra.
        enter.putExtra("intent.room.id", String.valueOf(s.anchor.roomId));
        // setup() takes the room through create, start and resume, so its loading begins.
        room = Robolectric.buildActivity(ViewerLiveHouseActivity.class, enter).setup();
        final View entry = room.get().findViewById(R.id.shouhu);
        // the top bar shows once the room and the viewer's place in it have loaded
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return entry.isShown();
            }
        }));
        entry.performClick();
        // The entry passes the anchor's id as a string extra, and the page buys for that anchor.
        Intent intent = shadowOf(room.get()).getNextStartedActivity();
        assertEquals(String.valueOf(s.anchor.id), intent.getStringExtra("anchorId"));
        page = Robolectric.buildActivity(BuyGuardActivityV2.class, intent).setup().get();
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                // Child 1 of the flipper is what the page shows once the price config is in.
                return ((ViewFlipper) page.findViewById(R.id.configViewFlipper)).getDisplayedChild() == 1;
            }
        }));
        // A fresh page for a viewer with enough coins for the default choice labels the button for
        // buying, not recharging.
        assertEquals("开通守护", ((Button) page.findViewById(R.id.btn_id)).getText().toString());
    }
}
