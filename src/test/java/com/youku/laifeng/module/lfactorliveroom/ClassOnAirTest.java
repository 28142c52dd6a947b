/*
 * Drives an actor room, run under Robolectric against the stub server, through a small class from
 * start to end. goOnAir uses PreShowEduSetupTest's helpers to open and fill the class setup, then
 * confirms the start dialog and waits for the on-air screen and an IM session. Each test then
 * works the room through its views. The store and a student's websocket stand in for other users.
 * The shared support object carries the cookie that every app request uses, so the test swaps it
 * to speak as the student and then restores the teacher's.
 */
package com.youku.laifeng.module.lfactorliveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.laifeng.ImDevice;
import com.youku.laifeng.baselib.support.mtop.LFMtopHttpHelper;
import com.youku.laifeng.baselib.support.mtop.LFMtopRequestListner;
import com.youku.laifeng.messagesupport.chat.activity.ConversationActivity;
import com.youku.laifeng.messagesupport.rongcloud.IM_Events;
import com.youku.laifeng.module.lfactorliveroom.livehouse.activity.ActorLiveHouseActivity;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.ChatBox;
import com.youku.laifeng.module.roomwidgets.showlive.usercard.NewUserCradEduActivity;
import com.youku.laifeng.playerwidget.controller.MicPlayerController;
import com.youku.lflivecontroller.LFLiveController;
import com.youku.miclink.linklist.DefaultMicLinkGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.java_websocket.client.WebSocketClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;
import stubserver.handlers.Relations;

/**
 * A class on air: the teacher chats, bans a student from the student's card and lifts the ban, finds
 * the flash item of 更多 dimmed and idle on the front camera, opens linking in the student list, sees a
 * student's raised hand, links the student to the mic, and ends the class on the summary.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClassOnAirTest {
    /**
     * Built fresh before each test: it holds the stub server, the logged-in teacher (whose roomId
     * every check uses) and the mutable request cookie.
     */
    private ActorRoomTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new ActorRoomTestSupport("老师小青");
    }

    @After
    public void tearDown() {
        // Closes the class setups opened through PreShowEduSetupTest first, then support.stop
        // unregisters the services, stops the server and renews the event bus.
        PreShowEduSetupTest.closeClassSetups();
        support.stop();
    }

    @Test
    public void chatHandUpLinkMicAndStop() throws Exception {
        final ActorLiveHouseActivity room = goOnAir();
        final View view = ActorRoomTestSupport.onAir(room).getView();

        view.findViewById(R.id.lf_rw_layout_input).performClick();
        // The input box opened by the click is the newest dialog Robolectric has seen.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.lf_editBox)).setText("同学们好");
        input.findViewById(R.id.lf_btnSendBox).performClick();
        ListView chat = ((ChatBox) view.findViewById(R.id.chatBox)).getChatListView();
        // chatLine pumps the main looper for up to ten seconds until a rendered row contains the
        // text, and returns that row's joined text, or null if none appears.
        String line = ActorRoomTestSupport.chatLine(chat, "同学们好");
        assertNotNull(line);

        // a student answers; from the student's card the teacher bans the student, then lifts the ban
        final Store.User student = support.server.store().login("学生小明", null);
        // The student's own IM connection to the teacher's room, authenticated by the student's
        // token, sends one up SendChatMessage frame carrying 老师好.
        WebSocketClient studentApp = ImDevice.enter(support.server.getImUrl(), support.anchor.roomId, student.token,
                "{\"type\":\"up\",\"event\":\"SendChatMessage\",\"sid\":\"s1\",\"args\":{\"m\":\"老师好\"}}");
        ActorRoomTestSupport.chatLine(chat, "老师好");
        // tapName clicks the first clickable span in the matching row, the sender's name, which
        // starts the user card; the card is then built from the room's next started intent.
        ActorRoomTestSupport.tapName(chat, "老师好");
        Activity card = Robolectric.buildActivity(NewUserCradEduActivity.class,
                shadowOf(room).getNextStartedActivity()).setup().get();
        final TextView ban = (TextView) card.findViewById(R.id.lf_usercard_jingyan);
        final TextView cardId = (TextView) card.findViewById(R.id.lf_usercard_id);
        // The card's ID text reaches "ID:" plus the student's id only after its data has loaded,
        // so the ban button is not tapped before then.
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return cardId.getText().toString().equals("ID:" + student.id);
            }
        });
        Relations relations = Relations.of(support.server.store());
        // Each pass waits a second so the tap is not taken as a double tap, then toggles the ban.
        // The first pass expects the label 取消禁言 with the student banned in the store, and the
        // second expects 禁言 with the ban lifted.
        for (final String next : new String[]{"取消禁言", "禁言"}) {
            ActorRoomTestSupport.pause();
            ban.performClick();
            ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
                @Override
                public boolean holds() {
                    return next.equals(ban.getText().toString());
                }
            });
            assertEquals(next, ban.getText().toString());
            assertEquals(next.equals("取消禁言"), relations.isBanned(support.anchor.roomId, student.id));
        }
        // The card and the student's socket are closed before the class goes on.
        card.finish();
        studentApp.close();

        // on the front camera the class's 更多 dims the flash item, and it does nothing
        view.findViewById(R.id.lf_rw_layout_more_edu).performClick();
        ActorRoomTestSupport.pause();
        View light = ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("showMoreEduDialogFragment"))
                .getDialog().findViewById(R.id.lf_more_light);
        // The flash item is dimmed to exactly 0.6 alpha, since the delta is 0.
        assertEquals(0.6f, light.getAlpha(), 0f);
        light.performClick();
        ActorRoomTestSupport.pause();
        LFLiveController push = ReflectionHelpers.getField(ReflectionHelpers.getField(room, "mViewController"),
                "mLiveController");
        // mFlashOn is read by reflection from the live controller inside the room's view
        // controller, and it must still be false after the tap.
        assertFalse((Boolean) ReflectionHelpers.getField(push, "mFlashOn"));

        // a small class (小班课) has the student list, with hands and linking
        assertTrue(view.findViewById(R.id.lf_rw_layout_student).isShown());
        view.findViewById(R.id.lf_rw_layout_student).performClick();
        final DefaultMicLinkGridView hands = (DefaultMicLinkGridView) view.findViewById(R.id.student_hand_up_list);
        final TextView switcher = (TextView) hands.findViewById(R.id.tv_link_switcher);
        // Linking is switched on when the label reads 关闭连麦功能, so the wait ends only once the
        // server has answered.
        switcher.performClick();
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return "关闭连麦功能".equals(switcher.getText().toString());
            }
        });

        // the student raises a hand, as the student's app does
        String teacherCookie = support.cookie;
        // The registered cookie provider returns support.cookie on each call, so this apply
        // request goes out as the student.
        support.cookie = "P_sck=" + student.token;
        final AtomicReference<Boolean> applied = new AtomicReference<>();
        LFMtopHttpHelper.getInstance().doRequest("mtop.youku.laifeng.ilm.linkmic.apply",
                Collections.singletonMap("roomId", String.valueOf(support.anchor.roomId)), false,
                new LFMtopRequestListner() {
                    @Override
                    public void onSuccess(int i, MtopResponse response, BaseOutDo outDo, Object o) {
                        applied.set(true);
                    }

                    @Override
                    public void onError(int i, MtopResponse response, Object o) {
                        applied.set(false);
                    }
                });
        final RecyclerView list = (RecyclerView) hands.findViewById(R.id.list_mic);
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                // Exactly one row is expected, the single applicant.
                return list.getChildCount() == 1;
            }
        });
        // The teacher's cookie is restored once the student's row has appeared, so later requests
        // are sent as the teacher again.
        support.cookie = teacherCookie;
        assertTrue(applied.get());
        assertTrue(ActorRoomTestSupport.allText(list.getChildAt(0)).contains("学生小明"));

        // Tapping the row's status links that student to the mic.
        list.getChildAt(0).findViewById(R.id.tv_status).performClick();
        // linked: the student's talk window shows over the class
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                // The nickname view exists only once the linked student's talk window has been
                // added.
                return view.findViewById(R.id.mic_link_pull_nick) != null;
            }
        });
        assertEquals("学生小明", ((TextView) view.findViewById(R.id.mic_link_pull_nick)).getText().toString());
        // and plays the student's stream
        final Object pull = ReflectionHelpers.getField(ReflectionHelpers.getField(ActorRoomTestSupport.onAir(room),
                "pullPlayerController"), "mMainMicPlayerController");
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return ((MicPlayerController) pull).getState() == MicPlayerController.STATE_PLAYING;
            }
        });
        assertEquals(MicPlayerController.STATE_PLAYING, ((MicPlayerController) pull).getState());
        String url = ((MicPlayerController) pull).getPlayData().url;
        // The stream alias joins room and student ids: with roomId 100 and student id 7, the url
        // must contain alias=100_7.
        assertTrue(url, url.contains("alias=" + support.anchor.roomId + "_" + student.id));

        view.findViewById(R.id.imageViewExit).performClick();
        // Confirming the exit dialog ends the class, and the summary view must then be visible.
        ShadowDialog.getLatestDialog().findViewById(R.id.lf_dialog_ok).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.sopCastInfoForActorView).getVisibility());
    }

    /** Back from a private chat opened in the class, the chat's status goes on to the room. */
    @Test
    public void chatResultPostsJumpEvent() throws Exception {
        ActorLiveHouseActivity room = goOnAir();
        JumpListener listener = new JumpListener();
        // The listener is unregistered in finally so it cannot receive a later test's events on
        // the default bus.
        EventBus.getDefault().register(listener);
        try {
            Intent chat = new Intent(room, ConversationActivity.class);
            // receiveResult matches its first argument against the intent started for a result, so
            // the same chat intent is passed in both calls.
            ConversationActivity.launch(room, chat, ConversationActivity.FROM_PANEL);
            Intent back = new Intent();
            back.putExtra(ConversationActivity.RESULT_STATUS, "attention");
            // ConversationActivity answers with its request code, 1
            shadowOf(room).receiveResult(chat, ConversationActivity.REQUEST_CODE_LAST_SENT_MESSAGE, back);
            assertEquals(Collections.singletonList("attention"), listener.jumps);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    /** The class's chat input, send button included, fits a screen narrower than 16:9 (the test's 320x470). */
    @Test
    public void chatInputFitsScreen() throws Exception {
        ActorLiveHouseActivity room = goOnAir();
        ActorRoomTestSupport.onAir(room).getView().findViewById(R.id.lf_rw_layout_input).performClick();
        ActorRoomTestSupport.pause();
        View send = ShadowDialog.getLatestDialog().findViewById(R.id.lf_btnSendBox);
        int[] at = new int[2];
        send.getLocationOnScreen(at);
        // The send button's left edge must be on screen and its right edge within the display
        // width.
        assertTrue(at[0] >= 0);
        assertTrue(at[0] + send.getWidth() <= room.getResources().getDisplayMetrics().widthPixels);
    }

    /**
     * Public and with a public onEvent method, because the greenrobot EventBus finds handlers by
     * that method name; it records each jump's status in arrival order.
     */
    public static class JumpListener {
        final List<String> jumps = new ArrayList<>();

        public void onEvent(IM_Events.IM_Message_Jump_By_Usercard event) {
            jumps.add(event.status);
        }
    }

    /** Sets up a small class and starts it, past the tip to turn the phone sideways. */
    private ActorLiveHouseActivity goOnAir() throws Exception {
        final ActorLiveHouseActivity room = PreShowEduSetupTest.openClassSetup();
        View setup = room.getSupportFragmentManager().findFragmentById(R.id.lf_actor_fragment_container).getView();
        // Fills the title, subject and class type, with 1 selecting the small class that this
        // test's student list needs.
        PreShowEduSetupTest.fillTitleSubjectAndType(room, setup, 1);
        ActorRoomTestSupport.pause();
        setup.findViewById(R.id.btnStartShow).performClick();
        final AtomicReference<View> ok = new AtomicReference<View>();
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                // Scans every dialog shown so far and keeps the last one still showing that has an
                // OK button, which is the tip to turn the phone sideways.
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing() && dialog.findViewById(R.id.lf_dialog_ok) != null) {
                        ok.set(dialog.findViewById(R.id.lf_dialog_ok));
                    }
                }
                return ok.get() != null;
            }
        });
        ok.get().performClick();
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                // Waits for both the on-air screen and a server-side IM session for the room, so
                // that messages from the student's socket reach the teacher.
                return ActorRoomTestSupport.onAir(room) != null
                        && support.server.im().roomSessions(support.anchor.roomId).size() > 0;
            }
        });
        return room;
    }
}
