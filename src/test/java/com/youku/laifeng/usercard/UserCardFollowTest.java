/*
 * Opens the user cards under Robolectric against the local server that PageTestSupport runs, then
 * checks both the views and the server's store. Each test builds a plain host activity, opens a
 * card from it, and waits by idling the main looper, because the card's answers from the server
 * arrive after setup or a click has returned. The portrait card is started from the intent
 * Robolectric records, and the landscape owner card is shown as a dialog fragment. A new support
 * object is made before each test and stopped after it.
 */
package com.youku.laifeng.usercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.youku.laifeng.lib.someonepagewidget.PageTestSupport;
import com.youku.laifeng.usercard.live.landscape.bean.RoomInfoToOwnerUserCardBean;
import com.youku.laifeng.usercard.live.landscape.ui.OwnerUserCardDialog;
import com.youku.laifeng.usercard.live.portrait.activity.NewUserCardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The portrait user card shows the anchor as the stand-in server has it, and follows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserCardFollowTest {

    private PageTestSupport s;

    @Before
    public void setUp() throws Exception {
        s = new PageTestSupport();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void cardShowsTheAnchorAndFollows() throws Exception {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher only asks the room to start the card; Robolectric records that intent
        // rather than starting anything, so the next line fetches it and the card is built from it
        // by hand.
        NewUserCardActivity.launchFromRoomInForReplay(room, s.anchor.roomId, s.anchor.id, s.anchor.id);
        Intent intent = shadowOf(room).getNextStartedActivity();
        NewUserCardActivity card = Robolectric.buildActivity(NewUserCardActivity.class, intent).setup().get();

        TextView name = (TextView) card.findViewById(R.id.lf_user_card_id_tv_name);
        // The name comes from the server after setup has returned, so wait for it up to ten
        // seconds; on timeout waitFor just returns and the assertEquals below reports what was
        // shown instead.
        waitFor(name, "主播甲");
        assertEquals("主播甲", name.getText().toString());
        TextView follow = (TextView) card.findViewById(R.id.attention);
        // No follow yet, so the follow seen after the click and the fan count of 1 can only come
        // from that click.
        assertFalse(s.server.store().isFollowing(s.viewer.id, s.anchor.id));

        card.findViewById(R.id.lf_user_card_id_btn_attention).performClick();
        waitFor(follow, "已关注");
        assertEquals("已关注", follow.getText().toString());
        assertTrue(s.server.store().isFollowing(s.viewer.id, s.anchor.id));
        assertEquals(1, s.server.store().fansCount(s.anchor.id));
    }

    /** A card opened offline shows its refresh button; back online, a tap on it loads the card. */
    @Test
    public void cardOpenedOfflineLoadsOnRefresh() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The saved info is restored later; with null the active network reads as absent while the
        // card starts, so the card shows its empty state.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        NewUserCardActivity.launchFromRoomInForReplay(room, s.anchor.roomId, s.anchor.id, s.anchor.id);
        NewUserCardActivity card = Robolectric.buildActivity(NewUserCardActivity.class,
                shadowOf(room).getNextStartedActivity()).setup().get();
        TextView refresh = (TextView) card.findViewById(R.id.buttonLoadEmpty);
        assertTrue(refresh.isShown());
        assertEquals("刷新一下", refresh.getText().toString());

        shadowOf(cm).setActiveNetworkInfo(online);
        refresh.performClick();
        TextView name = (TextView) card.findViewById(R.id.lf_user_card_id_tv_name);
        waitFor(name, "主播甲");
        assertTrue(name.isShown());
        assertEquals("主播甲", name.getText().toString());
    }

    /** The landscape owner card is closed before the follow answer comes back: the follow still lands. */
    @Test
    public void ownerCardClosedBeforeTheFollowAnswer() throws Exception {
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RoomInfoToOwnerUserCardBean info = new RoomInfoToOwnerUserCardBean();
        info.ownerId = s.anchor.id;
        info.roomId = s.anchor.roomId;
        OwnerUserCardDialog.showDialog(room.getSupportFragmentManager(), info);
        // showDialog commits a fragment transaction that runs on the main looper; idling it
        // attaches the dialog so findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment card = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("OwnerUserCardDialog");

        card.getDialog().findViewById(R.id.lf_user_card_btn_att).performClick();
        // Dismissed right after the click and before any idle, so the follow reply can only be
        // handled once the dialog is gone.
        card.dismiss();
        room.getSupportFragmentManager().executePendingTransactions();
        // Same ten-second poll as waitFor, but on the latest toast, since the closed dialog has no
        // view left to read.
        long end = System.currentTimeMillis() + 10000;
        // the answer lands on the closed card
        while (!"关注成功".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The store confirms the follow was saved, not only announced by the toast.
        assertTrue(s.server.store().isFollowing(s.viewer.id, s.anchor.id));
    }

    /**
     * Polls every 10 ms, idling the main looper each round so callbacks posted to it, such as the
     * server's answers, get to run; stops on a match or after 10 000 ms, and never fails by
     * itself.
     */
    private static void waitFor(TextView view, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!text.equals(view.getText().toString()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

}
