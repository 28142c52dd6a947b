package com.youku.laifeng.module.lfactorliveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.laifeng.ImDevice;
import com.youku.laifeng.module.lfactorliveroom.livehouse.activity.ActorLiveHouseActivity;
import com.youku.laifeng.module.roomwidgets.showlive.bottombar.BottomBarLayout;

import org.java_websocket.client.WebSocketClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubserver.Store;
import stubserver.handlers.PkHandler;

/**
 * An anchor on air opens the PK panel from its PK button. A random match left alone times out
 * while the panel is closed, and the panel comes back with the failure page; the next match counts
 * down with only its matching controls and can be cancelled. A friend who does not answer an invite
 * lets it end after its seconds with the failure text. A second anchor's match pairs them, and the
 * battle's exit sheet opens, acts and closes on each use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PkAnchorMatchTest {
    private ActorRoomTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new ActorRoomTestSupport("主播红");
        PkHandler.readySeconds = 1;
        PkHandler.matchSeconds = 1;
        PkHandler.inviteSeconds = 1;
    }

    @After
    public void tearDown() {
        PkHandler.readySeconds = 3;
        PkHandler.matchSeconds = 30;
        PkHandler.inviteSeconds = 10;
        support.stop();
    }

    @Test
    public void matchInviteAndExitFromThePkButton() throws Exception {
        Store.User blue = support.server.store().login("主播蓝", null);
        ActorLiveHouseActivity room = support.startShow("晚间PK");
        final Fragment show = ActorRoomTestSupport.onAir(room);
        final View talk = show.getView().findViewWithTag(BottomBarLayout.TAG_TALK_STRING);
        waitFor(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return talk.isEnabled();
            }
        });

        show.getView().findViewById(R.id.pkBattleBtn).performClick();
        View sheet = panel(show);
        shown(sheet, R.id.matchingBtn, null).performClick();
        shown(sheet, R.id.titleTv, "正在飞速匹配...");
        assertEquals(View.GONE, sheet.findViewById(R.id.yhzs).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.continueMatch).getVisibility());
        // closed while it matches alone: on the timeout the panel comes back with the failure page
        shown(sheet, R.id.closeBtn, null).performClick();
        sheet = panel(show);
        shown(sheet, R.id.titleTv, "未能找到与您匹配的主播\n请稍后再试");
        PkHandler.matchSeconds = 30;
        shown(sheet, R.id.yhzs, null).performClick();
        // the next match counts down and can be cancelled
        shown(sheet, R.id.matchingBtn, null).performClick();
        shown(sheet, R.id.titleTv, "正在飞速匹配...");
        shown(sheet, R.id.countDown, null);
        shown(sheet, R.id.cancelBtn, null).performClick();

        // a followed anchor on air who does not answer the invite
        support.server.store().follow(support.anchor.id, blue.id);
        support.server.store().room(blue.roomId).showing = true;
        WebSocketClient rival = ImDevice.enter(support.server.getImUrl(), blue.roomId, blue.token,
                "{\"type\":\"up\",\"event\":\"battle\",\"sid\":\"b1\",\"args\":{\"t\":1}}");
        Thread.sleep(300);
        shown(sheet, R.id.friendBtn, null).performClick();
        shown(sheet, 0, "邀请").performClick();
        shown(sheet, R.id.titleTv, "对方未应战，难道是怂了？");
        shown(sheet, R.id.yhzs, null).performClick();

        shown(sheet, R.id.matchingBtn, null).performClick();
        shown(sheet, R.id.titleTv, "正在飞速匹配...");
        rival.send("{\"type\":\"up\",\"event\":\"battle\",\"sid\":\"b2\",\"args\":{\"t\":2}}");
        View exit = shown(show.getView(), R.id.pkExitBtn, null);
        // the exit sheet: 取消 closes it the first time, 确定退出 ends the battle the second time
        exit.performClick();
        exitSheet(room, R.id.tv_cancel);
        exit.performClick();
        exitSheet(room, R.id.tv_confirm);
        shown(show.getView(), R.id.pkBattleBtn, null);
        rival.closeBlocking();
    }

    /** The PK panel's content once it is open. */
    private static View panel(final Fragment show) throws Exception {
        waitFor(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                DialogFragment panel = ReflectionHelpers.getField(show, "mPkMainPanel");
                return panel != null && panel.isAdded() && panel.getDialog() != null && panel.getDialog().isShowing();
            }
        });
        return ((DialogFragment) ReflectionHelpers.getField(show, "mPkMainPanel")).getDialog().getWindow().getDecorView();
    }

    /** Taps button on the exit sheet just opened; the sheet closes. */
    private static void exitSheet(final ActorLiveHouseActivity room, int button) throws Exception {
        waitFor(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                DialogFragment sheet = (DialogFragment) room.getSupportFragmentManager()
                        .findFragmentByTag("PkCancelBottomSheetDialogFragment");
                return sheet != null && sheet.isAdded() && sheet.getDialog() != null && sheet.getDialog().isShowing();
            }
        });
        final DialogFragment sheet = (DialogFragment) room.getSupportFragmentManager()
                .findFragmentByTag("PkCancelBottomSheetDialogFragment");
        sheet.getDialog().findViewById(button).performClick();
        waitFor(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return !sheet.isAdded();
            }
        });
        assertFalse(sheet.isAdded());
    }

    /** Runs the main looper, its clock moving, until the condition holds. */
    private static void waitFor(ActorRoomTestSupport.Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The shown view under root with id (0: any) and text (null: any), once there. */
    private static View shown(final View root, final int id, final String text) throws Exception {
        final View[] found = new View[1];
        waitFor(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                found[0] = find(root, id, text);
                return found[0] != null;
            }
        });
        assertTrue("not shown: " + (text != null ? text : root.getResources().getResourceEntryName(id)), found[0] != null);
        return found[0];
    }

    private static View find(View v, int id, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if ((id == 0 || v.getId() == id) && (text == null
                || v instanceof TextView && ((TextView) v).getText().toString().equals(text))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
