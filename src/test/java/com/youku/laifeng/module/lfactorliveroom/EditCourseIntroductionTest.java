/*
 * Drives the anchor room's class-setup screen under Robolectric. Each test opens the introduction
 * editor from the setup's introduction row and types text. It then either saves, or backs out
 * through the unsaved-changes dialog. Afterwards it checks what the setup row and the stored value
 * hold. setUp builds the support before opening the room, and tearDown closes the class setups
 * before stopping the support.
 */
package com.youku.laifeng.module.lfactorliveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.youku.laifeng.module.lfactorliveroom.livehouse.activity.ActorLiveHouseActivity;
import com.youku.laifeng.module.lfactorliveroom.livehouse.activity.EditCourseIntroductionActivity;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.LFActorSpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The class setup's introduction row opens the introduction editor; the saved text comes
 * back to the setup, which shows and keeps it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditCourseIntroductionTest {
    /**
     * Test fixture built from an anchor name; tearDown must stop it.
     */
    private ActorRoomTestSupport support;
    private ActorLiveHouseActivity room;
    private View setup;

    @Before
    public void setUp() throws Exception {
        support = new ActorRoomTestSupport("老师小黄");
        room = PreShowEduSetupTest.openClassSetup();
        // The setup fragment's view is captured once. Both tests read the introduction row from it
        // after the editor closes, so they rely on the setup fragment staying in the container
        // while the editor is open.
        setup = room.getSupportFragmentManager().findFragmentById(R.id.lf_actor_fragment_container).getView();
    }

    @After
    public void tearDown() {
        PreShowEduSetupTest.closeClassSetups();
        support.stop();
    }

    @Test
    public void savedIntroductionIsShownAndKept() {
        EditCourseIntroductionActivity editor = openEditor();
        ((EditText) editor.findViewById(R.id.lf_actor_course_introduction_content)).setText("从零开始学英语口语");
        // The typed text is nine characters (从 零 开 始 学 英 语 口 语), so the counter reads 9 against
        // the 400 limit, shown as "9/400".
        assertEquals("9/400", ((TextView) editor.findViewById(R.id.lf_actor_course_introduction_content_count)).getText().toString());
        editor.findViewById(R.id.btnSave).performClick();

        assertTrue(editor.isFinishing());
        assertEquals("从零开始学英语口语", ((TextView) setup.findViewById(R.id.tv_course_introduction_type)).getText().toString());
        // Besides showing on the setup row, the saved text must also be persisted through
        // LFActorSpUtils.
        assertEquals("从零开始学英语口语", LFActorSpUtils.getSavedIntroduction());
    }

    @Test
    public void backWithChangesAsksAndCanLeaveWithoutSaving() {
        EditCourseIntroductionActivity editor = openEditor();
        ((EditText) editor.findViewById(R.id.lf_actor_course_introduction_content)).setText("没有保存的简介");
        editor.onBackPressed();

        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("您还没有保存课程简介哦", ((TextView) ask.findViewById(R.id.lf_dialog_message)).getText().toString());
        // The dialog's cancel button is the leave-without-saving choice, so the editor finishes
        // and the setup row keeps its default text.
        ask.findViewById(R.id.lf_dialog_cancel).performClick();

        assertTrue(editor.isFinishing());
        assertEquals("选填", ((TextView) setup.findViewById(R.id.tv_course_introduction_type)).getText().toString());
    }

    private EditCourseIntroductionActivity openEditor() {
        ActorRoomTestSupport.pause();
        setup.findViewById(R.id.rl_course_introduction_layout).performClick();
        // The click only records the start request. The intent is taken from the room's shadow,
        // its target is checked, and the editor is built from that same intent so it receives
        // whatever extras the setup put on it.
        Intent intent = shadowOf(room).getNextStartedActivity();
        assertEquals(EditCourseIntroductionActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EditCourseIntroductionActivity.class, intent).setup().get();
    }
}
