package com.youku.laifeng.module.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baseutil.widget.input.EditBoxView;
import com.youku.laifeng.module.room.quizhouse.activity.QuizRoomActivity;
import com.youku.laifeng.module.room.quizhouse.widget.HeaderView;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.ChatBox;
import com.youku.laifeng.usercard.live.portrait.activity.NewUserCardActivity;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.ImServer;
import stubserver.Store;

/**
 * An lf://quizroom link opens the quiz room of an anchor on air: the header shows the anchor,
 * the viewer chats and follows from the header, opens the card of a name in the chat and puts "@name" in
 * the input from the name's menu, and leaves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuizRoomTest extends ViewerRoomTestBase {

    private Store.User anchor;
    private Store.User viewer;

    @Before
    public void setUp() throws Exception {
        anchor = server.store().login("答题主持", null);
        viewer = server.store().login("答题观众", null);
        // Every test starts with the room on air; followInARoomOffAirIsStored turns showing off
        // again before opening.
        synchronized (server.store()) {
            server.store().room(anchor.roomId).showing = true;
        }
        signIn(viewer);
    }

    private ActivityController<QuizRoomActivity> open() throws Exception {
        Intent intent = followLink("lf://quizroom/" + anchor.roomId);
        // Checks that the link resolves to QuizRoomActivity before building the activity from that
        // intent.
        assertEquals(QuizRoomActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(QuizRoomActivity.class, intent).setup();
    }

    @Test
    public void quizLinkOpensTheRoomToChatAndFollow() throws Exception {
        ActivityController<QuizRoomActivity> controller = open();
        QuizRoomActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        assertNotNull(waitForText(root, "答题主持"));
        // Idles once more after the header text appears, before the talk button is used.
        idleFor(500);

        activity.findViewById(R.id.lf_quiz_talk).performClick();
        EditBoxView editBox = (EditBoxView) activity.findViewById(R.id.lf_quiz_editBoxLayout);
        // Tapping talk must make the edit box visible before text is typed into it.
        assertEquals(View.VISIBLE, editBox.getVisibility());
        editBox.setEditText("第三题选B");
        editBox.findViewById(R.id.lf_edit_box_send).performClick();
        ChatBox chatBox = (ChatBox) activity.findViewById(R.id.lf_quiz_chatBox);
        String line = waitForChatLine(chatBox.getChatListView(), "第三题选B");
        assertNotNull(line);
        // The chat line carries the sender's name as well as the text; the line is the failure
        // message.
        assertTrue(line, line.contains("答题观众"));

        // Starts from the host's user body and adds the message text, r and a current timestamp,
        // then broadcasts it to the room as a ChatMessage.
        JsonObject said = ImServer.userBody(anchor);
        said.addProperty("m", "准备答题");
        said.addProperty("r", 1);
        said.addProperty("t", System.currentTimeMillis());
        server.im().broadcast(anchor.roomId, "ChatMessage", said);
        assertNotNull(waitForChatLine(chatBox.getChatListView(), "准备答题"));
        // Tapping the name in the row holding the message starts the user card activity; its
        // target id must be the host's id, and 0 is the default when the extra is missing.
        tapName(chatBox.getChatListView(), "准备答题");
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewUserCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(anchor.id, card.getLongExtra(NewUserCardActivity.KEY_TARGET_USER_ID, 0));
        // Picking "@TA" from that row's name menu must put "@" plus the host's name into the
        // input.
        pickFromNameMenu(chatBox.getChatListView(), "准备答题", "答题主持", "@TA");
        assertEquals("@答题主持", editBox.getEditTextContent());

        activity.findViewById(R.id.lf_quiz_follow).performClick();
        // Waits for the followed label in the header, then checks that the store recorded the
        // follow.
        assertNotNull(waitForText(root, "已关注"));
        assertTrue(server.store().isFollowing(viewer.id, anchor.id));

        activity.findViewById(R.id.imageViewExit).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void viewerPutOutOfTheRoomIsSentAway() throws Exception {
        synchronized (server.store()) {
            // The kicked entry for the viewer carries the text that the toast is expected to show.
            server.store().room(anchor.roomId).kicked.put(viewer.id, "你已被请出房间");
        }
        QuizRoomActivity activity = open().get();
        long end = System.currentTimeMillis() + 5000;
        while (!"你已被请出房间".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            idleFor(50);
        }
        assertEquals("你已被请出房间", ShadowToast.getTextOfLatestToast());
        // The activity must not finish as soon as the toast shows; it finishes only after the main
        // looper is moved 3 s ahead.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void followAnsweredAfterTheHeaderLeftTheWindowDoesNotCrash() throws Exception {
        ActivityController<QuizRoomActivity> controller = open();
        QuizRoomActivity activity = controller.get();
        assertNotNull(waitForText(activity.getWindow().getDecorView(), "关注"));
        activity.findViewById(R.id.lf_quiz_follow).performClick();
        // The activity is destroyed right after the click, so the follow reply arrives with no
        // views left; the test passes if nothing throws and the store keeps the follow.
        controller.pause().stop().destroy();
        idleFor(1000);
        assertTrue(server.store().isFollowing(viewer.id, anchor.id));
    }

    @Test
    public void headerLeavingTheWindowKeepsOtherViewsPosts() throws Exception {
        QuizRoomActivity activity = open().get();
        // A one-element array lets the anonymous Runnable write the flag that the test reads
        // afterwards.
        final boolean[] ran = {false};
        activity.findViewById(R.id.imageViewExit).postDelayed(new Runnable() {
            @Override
            public void run() {
                ran[0] = true;
            }
        }, 100);
        View header = activity.findViewById(R.id.lf_quiz_headerview);
        ((ViewGroup) header.getParent()).removeView(header);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(ran[0]);
    }

    @Test
    public void followInARoomOffAirIsStored() throws Exception {
        synchronized (server.store()) {
            // Off air here, unlike the on-air state set in setUp, so the follow is made on the
            // off-air screen.
            server.store().room(anchor.roomId).showing = false;
        }
        QuizRoomActivity activity = open().get();
        assertNotNull(waitForText(activity.getWindow().getDecorView(), "关注"));
        activity.findViewById(R.id.lf_quiz_follow).performClick();
        idleFor(1000);
        assertTrue(server.store().isFollowing(viewer.id, anchor.id));
    }

    @Test
    public void followEventBeforeTheRoomInfoIsHandled() throws Exception {
        QuizRoomActivity activity = open().get();
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(new HeaderView(activity));
        EventBus.getDefault().post(new ViewerLiveEvents.AttentionUserEvent(anchor.id));
        EventBus.getDefault().post(new ViewerLiveEvents.UnAttentionUserEvent(anchor.id));
        // EventBus logs subscriber exceptions under its TAG; any log item with a throwable fails
        // the test and shows its message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EventBus.TAG)) {
            assertNull(item.msg, item.throwable);
        }
    }
}
