/*
 * Checks the class setup that the router opens in ActorLiveHouseActivity. It books a class with a
 * title, subject, class type and time, and it refuses to start when no subject is chosen. setUp
 * opens the room through openClassSetup and keeps the view of the fragment in the container, and
 * the tests work the form through helpers before tapping. openClassSetup, closeClassSetups and
 * fillTitleSubjectAndType are static and package-private, so they can be reused. They share the
 * static OPENED list: every openClassSetup must be matched by a closeClassSetups after the test.
 * pickTime reads the picker's wheels to compute the millis that the backend is expected to store.
 */
package com.youku.laifeng.module.lfactorliveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.module.lfactorliveroom.livehouse.activity.ActorLiveHouseActivity;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.LFActorDataUtil;
import com.youku.youkulive.router.RouterService;
import com.youku.youkulive.service.YKLiveService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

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
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/**
 * The actor room opens the class setup; the anchor enters a title, picks a subject and a class
 * type, sets the class time and books the class (ilm.preSettingEdu). Starting a class at once
 * (ilm.getPushInfoEdu) opens it on air: see EduSharePanelsTest and ClassOnAirTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreShowEduSetupTest {
    private ActorRoomTestSupport support;
    /**
     * The room opened for this test. Its controller is kept in OPENED, which is what closes it.
     */
    private ActorLiveHouseActivity room;
    /**
     * This is the view of whatever fragment sits in the room's container, that is, the class
     * setup.
     */
    private View setup;

    @Before
    public void setUp() throws Exception {
        support = new ActorRoomTestSupport("老师小白");
        // This needs the support built first, because the router opens the room for the anchor
        // that support has signed in.
        room = openClassSetup();
        setup = room.getSupportFragmentManager().findFragmentById(R.id.lf_actor_fragment_container).getView();
    }

    @After
    public void tearDown() {
        // Rooms are closed before the support stops, so they are torn down while the backend is
        // still up.
        closeClassSetups();
        support.stop();
    }

    @Test
    public void bookClassWithSubjectTypeAndTime() throws Exception {
        // Type index 0 gives 公开课, as the next asserts show.
        fillTitleSubjectAndType(room, setup, 0);
        assertEquals("语言-英语", ((TextView) setup.findViewById(R.id.tv_subject_choose_type)).getText().toString());
        assertEquals("公开课", ((TextView) setup.findViewById(R.id.tv_course_choose_type)).getText().toString());
        // The share buttons stay hidden until a class has been booked.
        assertEquals(View.GONE, setup.findViewById(R.id.share_layout).getVisibility());

        ActorRoomTestSupport.pause();
        setup.findViewById(R.id.lf_start_time_setting).performClick();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.lf_pre_time_page).getVisibility());
        // The start is moved one year ahead and the end two years ahead, so the end falls after
        // the start. Only the start's millis is kept, to check the backend.
        long start = pickTime(R.id.lf_pre_time_start_time, 1);
        pickTime(R.id.lf_pre_time_end_time, 2);
        ActorRoomTestSupport.pause();
        setup.findViewById(R.id.lf_pre_time_save).performClick();

        final Store.Room backendRoom = support.server.store().room(support.anchor.roomId);
        // The wait needs both the stored time and the toast, so the assertions that follow see the
        // whole outcome.
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                // A nextShowTime of 0 means no class has been booked yet.
                return backendRoom.nextShowTime != 0 && ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(start, backendRoom.nextShowTime);
        assertEquals("英语口语入门", backendRoom.title);
        // Booking stores the time without putting the room on air.
        assertFalse(backendRoom.showing);
        assertEquals("预告发布成功，请准时上课哦~", ShadowToast.getTextOfLatestToast());
        // the booked class has a room: its share buttons show
        assertEquals(View.GONE, setup.findViewById(R.id.lf_pre_time_page).getVisibility());
        assertEquals(View.VISIBLE, setup.findViewById(R.id.share_layout).getVisibility());
    }

    @Test
    public void startWithoutSubjectIsRefused() throws Exception {
        ((EditText) setup.findViewById(R.id.textTitle)).setText("英语口语入门");
        ActorRoomTestSupport.pause();
        setup.findViewById(R.id.btnStartShow).performClick();
        // The refusal shows only as a toast, so the test waits for one before checking its text.
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("请选择科目分类", ShadowToast.getTextOfLatestToast());
        // The backend room is still not showing, so the refused start sent nothing that put it on
        // air.
        assertFalse(support.server.store().room(support.anchor.roomId).showing);
    }

    /**
     * Being static, the list outlives a test. That is why closeClassSetups checks each room's
     * application before closing it.
     */
    private static final List<ActivityController<ActorLiveHouseActivity>> OPENED = new ArrayList<>();

    /** As the launcher's route opens it for a signed-in anchor, with the class data loaded. */
    static ActorLiveHouseActivity openClassSetup() throws Exception {
        // as on a fresh install (the flag outlives a test): the first class on air begins with a tip
        LFActorDataUtil.setActorFirstShow(true);
        // A bare launcher receives the router's intent. Robolectric only records started
        // activities, so the room is built from getNextStartedActivity.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        YKLiveService.getService(RouterService.class).goActorRoom(launcher);
        // setup() takes the room through create, start and resume, so its fragments and views
        // exist when it is returned.
        ActivityController<ActorLiveHouseActivity> controller = Robolectric.buildActivity(ActorLiveHouseActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        // The controller is recorded before any assert below can fail, so teardown still closes
        // the room.
        OPENED.add(controller);
        ActorLiveHouseActivity room = controller.get();
        final Fragment setup = room.getSupportFragmentManager().findFragmentById(R.id.lf_actor_fragment_container);
        // The fragment is checked by its simple class name, so its class need not be imported
        // here.
        assertEquals("PreShowEduFragment", setup.getClass().getSimpleName());
        // The wait ends once the retry view is no longer visible, meaning the class data has
        // loaded.
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return setup.getView().findViewById(R.id.empty_retry_view).getVisibility() != View.VISIBLE;
            }
        });
        // a tap time left by an earlier test must not make the first tap here look like a double tap
        while (UIUtil.isFastDoubleClick()) {
            // Each pause lets time pass until the tap guard no longer reports a fast double click.
            ActorRoomTestSupport.pause();
        }
        return room;
    }

    /**
     * Closes the rooms openClassSetup opened in this test, so nothing of them stays subscribed for the
     * next test (rooms left by earlier tests belong to their own application and are dropped).
     */
    static void closeClassSetups() {
        for (ActivityController<ActorLiveHouseActivity> controller : OPENED) {
            ActorLiveHouseActivity room = controller.get();
            // Rooms of an earlier test's application, and rooms already destroyed, are skipped;
            // only this test's live rooms are torn down.
            if (room.getApplication() == RuntimeEnvironment.getApplication() && !room.isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Cleared so the next test starts with an empty list.
        OPENED.clear();
    }

    /** Title, the first subject of the first group (语言-英语) and the class type at typeIndex (0 公开课, 1 小班课). */
    static void fillTitleSubjectAndType(ActorLiveHouseActivity room, View setup, int typeIndex) throws Exception {
        ((EditText) setup.findViewById(R.id.textTitle)).setText("英语口语入门");
        ActorRoomTestSupport.pause();
        setup.findViewById(R.id.ll_subject_choose_layout).performClick();
        // Index 0 of the sub-category grid is the first subject of the first group.
        pickInPanel(room, "ActorCourseCategoryPanel", R.id.actor_sub_category_list, 0);
        ActorRoomTestSupport.pause();
        setup.findViewById(R.id.ll_course_choose_layout).performClick();
        pickInPanel(room, "ActorCourseTypePanel", R.id.actor_course_type_list, typeIndex);
    }

    /**
     * The panel's DialogFragment is looked up by tag only after the wait, because it appears once
     * the tap's transaction has run. The clicked item view comes from the adapter rather than from
     * the grid's children, and the index is passed as both position and id.
     */
    private static void pickInPanel(final ActorLiveHouseActivity room, final String tag, int gridId, int index) throws Exception {
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return room.getSupportFragmentManager().findFragmentByTag(tag) != null;
            }
        });
        Dialog panel = ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        GridView grid = (GridView) panel.findViewById(gridId);
        grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
    }

    /** Opens the time picker from the given field, moves it the given years ahead and confirms. */
    private long pickTime(int fieldId, int yearsAhead) {
        // The first five NumberPickers, in layout order, are taken as year, month, day, hour and
        // minute. The month wheel counts from 1 while Calendar counts from 0, so wheel 3 becomes
        // Calendar month 2. clear() zeroes the seconds and milliseconds, so the result is at
        // minute precision, and the wheels are read before 确定 is tapped.
        ActorRoomTestSupport.pause();
        setup.findViewById(fieldId).performClick();
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        List<NumberPicker> wheels = new ArrayList<>();
        findWheels(content, wheels);
        wheels.get(0).setValue(wheels.get(0).getValue() + yearsAhead);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wheels.get(0).getValue(), wheels.get(1).getValue() - 1, wheels.get(2).getValue(),
                wheels.get(3).getValue(), wheels.get(4).getValue());
        findText(content, "确定").performClick();
        return c.getTimeInMillis();
    }

    /**
     * Walks the tree depth-first, collecting pickers in layout order without descending into them.
     */
    private static void findWheels(ViewGroup group, List<NumberPicker> out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof NumberPicker) {
                out.add((NumberPicker) child);
            } else if (child instanceof ViewGroup) {
                findWheels((ViewGroup) child, out);
            }
        }
    }

    private static TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return (TextView) child;
            }
            // Does not descend into NumberPickers, so the wheels' own texts are never matched.
            if (child instanceof ViewGroup && !(child instanceof NumberPicker)) {
                TextView found = findText((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
