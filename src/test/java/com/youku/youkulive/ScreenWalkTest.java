package com.youku.youkulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.youku.laifeng.TestStatics;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The walk from the app's start on a 360x740 dp phone, by touch only: sign-in, the actor room's first-run guide
 * and class setup (subject, class type, course introduction, start time, cover, identity verification), then
 * the class on air and its bottom bar (更多, share, stop and its end dialog).
 * It fails where a control it taps is 0 px, lies (partly) off its window, or is not what a touch at its centre
 * reaches (another view covers it), or where the tap has no effect (no screen, dialog or changed value).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the media engine's native stand-in can be loaded by one test sandbox of the JVM only (the other tests' one):
// here its JNI class runs instrumented, so this sandbox (native graphics) does not load it
@Config(qualifiers = "w360dp-h740dp", instrumentedPackages = "com.youku.ykmediafilterengine")
public class ScreenWalkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void walkFromStartByTouch() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty(StubServer.SERVER_PROPERTY, server.getBaseUrl());
        try {
            walk(server);
        } finally {
            server.stop();
        }
    }

    private void walk(StubServer server) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        TestStatics.frontCameraWithoutSurfaceEncoder(); // the phone's front camera, as the room's tests have it
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity login = open(next());
        type(login.findViewById(R.id.lf_login_account), "主播小白");
        type(login.findViewById(R.id.lf_login_password), "pw123456");
        tap(login.findViewById(R.id.lf_login_button));
        FragmentActivity room = (FragmentActivity) open(next());
        View setup = room.getSupportFragmentManager().findFragmentById(R.id.lf_actor_fragment_container).getView();

        // the first-run guide covers the setup: the button it draws on its picture leads through its steps
        View guide = ((ViewGroup) setup).getChildAt(((ViewGroup) setup).getChildCount() - 1);
        assertEquals("LiveGuideView", guide.getClass().getSimpleName());
        for (int step = 0; step < 4; step++) {
            picture(guide.getRootView(), "guide-" + step);
            RectF button = ReflectionHelpers.getField(guide, "stepBtnRectf");
            tapAt(guide, (int) button.centerX(), (int) button.centerY());
        }
        assertNull(guide.getParent());
        picture(setup.getRootView(), "setup");

        // the anchor's own profile: each row that opens a screen or a dialog (a row takes one tap a second)
        tap(setup.findViewById(R.id.iv_anchor_avatar));
        Activity profile = open(next());
        tap(profile.findViewById(R.id.user_avatar_layout));
        open(next()).finish(); // the album
        Thread.sleep(1000);
        TextView gender = (TextView) profile.findViewById(R.id.user_gender);
        String before = gender.getText().toString();
        tap(profile.findViewById(R.id.gender_layout));
        tap(dialogWith(android.R.id.button1).findViewById(android.R.id.button1)); // 性别只能修改一次
        Dialog genders = dialogWith(R.id.female);
        tap(genders.findViewById("女".equals(before) ? R.id.male : R.id.female));
        tap(genders.findViewById(android.R.id.button1));
        changes(gender, before);
        Thread.sleep(1000);
        TextView birthday = (TextView) profile.findViewById(R.id.user_birthday);
        before = birthday.getText().toString();
        tap(profile.findViewById(R.id.birthday_layout));
        tap(dialogWith(android.R.id.button1).findViewById(android.R.id.button1)); // the picker's date
        changes(birthday, before);
        Thread.sleep(1000);
        TextView notice = (TextView) profile.findViewById(R.id.user_notice);
        before = notice.getText().toString();
        tap(profile.findViewById(R.id.notice_layout));
        tap(dialogWith(android.R.id.button1).findViewById(android.R.id.button1)); // 下次开播: the picker's moment
        changes(notice, before);
        Thread.sleep(1000);
        tap(profile.findViewById(R.id.impression_layout));
        Activity impressions = open(next());
        assertEquals("AnchorImpressionActivity", impressions.getClass().getSimpleName());
        impressions.finish();
        tap(find(profile.findViewById(R.id.lf_actionbar_myattention), ImageView.class, null)); // back
        assertTrue(profile.isFinishing());

        tap(setup.findViewById(R.id.btnKefuXiaomi));
        Activity kefu = open(next());
        assertEquals("WebViewActivity", kefu.getClass().getSimpleName());
        kefu.finish();
        ImageView saveReplay = (ImageView) setup.findViewById(R.id.info_save_video_check);
        Object replayCheck = saveReplay.getDrawable();
        tap(setup.findViewById(R.id.actor_save_video_layout));
        assertNotSame("保存回放 did not turn", replayCheck, saveReplay.getDrawable());
        Object camera = ReflectionHelpers.getField(room, "mViewController");
        boolean back = ReflectionHelpers.callInstanceMethod(camera, "isBackCamera");
        tap(setup.findViewById(R.id.btnChangeCamera));
        assertNotEquals("the camera did not switch", back, ReflectionHelpers.callInstanceMethod(camera, "isBackCamera"));

        TextView subject = (TextView) setup.findViewById(R.id.tv_subject_choose_type);
        before = subject.getText().toString();
        tap(setup.findViewById(R.id.ll_subject_choose_layout));
        tap(last(dialogWith(R.id.actor_sub_category_list).findViewById(R.id.actor_sub_category_list)));
        assertNotEquals(before, subject.getText().toString());
        type(setup.findViewById(R.id.textTitle), "英语口语入门");

        tap(setup.findViewById(R.id.rl_course_introduction_layout));
        Activity intro = open(next());
        type(intro.findViewById(R.id.lf_actor_course_introduction_content), "从零开始学英语口语");
        tap(intro.findViewById(R.id.btnSave));
        assertTrue(intro.isFinishing());
        assertEquals("从零开始学英语口语", ((TextView) setup.findViewById(R.id.tv_course_introduction_type)).getText().toString());

        tap(setup.findViewById(R.id.lf_start_time_setting));
        TextView start = (TextView) setup.findViewById(R.id.lf_pre_time_start_time);
        before = start.getText().toString();
        tap(start);
        View wheels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // a later year: a touch on the lower part of the year wheel turns it on by one, as the screen draws it
        View year = find(wheels, NumberPicker.class, null);
        tapAt(year, year.getWidth() / 2, year.getHeight() * 5 / 6);
        for (int i = 0; i < 3; i++) {
            picture(wheels, "time-wheels");
        }
        tap(find(wheels, TextView.class, "确定"));
        assertNotEquals(before, start.getText().toString());
        tap(setup.findViewById(R.id.lf_pre_time_back));
        tap(dialogWith(R.id.lf_dialog_cancel).findViewById(R.id.lf_dialog_cancel));
        assertFalse(setup.findViewById(R.id.lf_pre_time_page).isShown());

        // the cover: the app asks the phone's gallery for a picture, then opens its cover editor with it
        tap(setup.findViewById(R.id.ly_change_cover));
        Intent selectorIntent = next();
        Activity selector = open(selectorIntent);
        File photo = new File(app.getFilesDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(selector).receiveResult(next(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(room).receiveResult(selectorIntent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        Intent editorIntent = next();
        Activity editor = open(editorIntent);
        tap(editor.findViewById(R.id.btn_cover_save));
        for (int i = 0; i < 500 && !editor.isFinishing(); i++) {
            step();
        }
        assertTrue("the cover editor did not save", editor.isFinishing());
        shadowOf(room).receiveResult(editorIntent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        tap(setup.findViewById(R.id.ll_goto_indentity));
        open(next()).finish(); // the verification page

        // the class type last: a small class (小班课) has no cover of its own
        TextView type = (TextView) setup.findViewById(R.id.tv_course_choose_type);
        before = type.getText().toString();
        tap(setup.findViewById(R.id.ll_course_choose_layout));
        tap(last(dialogWith(R.id.actor_course_type_list).findViewById(R.id.actor_course_type_list)));
        assertNotEquals(before, type.getText().toString());
        tap(setup.findViewById(R.id.btnStartShow));
        tap(dialogWith(R.id.lf_dialog_ok).findViewById(R.id.lf_dialog_ok)); // turn the phone sideways
        long roomId = server.store().userByName("主播小白").roomId;
        for (int i = 0; i < 500 && (onAir(room) == null || server.im().roomSessions(roomId).isEmpty()); i++) {
            step();
        }
        View air = onAir(room);
        assertNotNull("the class did not go on air", air);
        picture(air.getRootView(), "on-air");
        tap(air.findViewById(R.id.lf_rw_layout_more_edu));
        Dialog more = dialogWith(R.id.lf_more_mute);
        TextView mute = (TextView) more.findViewById(R.id.lf_more_mute);
        Object voice = mute.getCompoundDrawables()[1];
        tap(mute);
        assertNotSame("静音 did not turn", voice, mute.getCompoundDrawables()[1]);
        tap(more.findViewById(R.id.rootLayout)); // a touch beside the panel closes it
        assertFalse(more.isShowing());
        tap(air.findViewById(R.id.lf_rw_layout_share));
        Dialog share = dialogWith(R.id.layout_share);
        tap(last(share.findViewById(R.id.layout_share))); // 复制链接
        assertEquals("已复制链接", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isShowing());
        tap(air.findViewById(R.id.lf_rw_layout_share));
        share = dialogWith(R.id.layout_share);
        tap(share.findViewById(R.id.btn_cancle));
        assertFalse(share.isShowing());
        tap(air.findViewById(R.id.imageViewExit));
        tap(dialogWith(R.id.lf_dialog_ok).findViewById(R.id.lf_dialog_ok)); // stop the class
        picture(air.getRootView(), "end");
        ImageView replay = (ImageView) air.findViewById(R.id.info_save_video_check);
        Object check = replay.getDrawable();
        tap(replay);
        assertNotSame("保存回放 did not turn", check, replay.getDrawable());
        tap(air.findViewById(R.id.imageViewExit));
        assertTrue("the class setup did not come back", onAir(room) == null && setup.isShown());
    }

    /** Waits for the backend stand-in's answer to change the shown value. */
    private static void changes(TextView value, String before) throws Exception {
        for (int i = 0; i < 500 && before.equals(value.getText().toString()); i++) {
            step();
        }
        assertNotEquals(before, value.getText().toString());
    }

    private static View onAir(FragmentActivity room) {
        Fragment f = room.getSupportFragmentManager().findFragmentByTag("actor_on_air_fragment");
        return f == null ? null : f.getView();
    }

    /** Starts the screen the intent names and shows it (its picture goes to target/walk). */
    private static Activity open(Intent intent) throws Exception {
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        idle(2);
        picture(screen.getWindow().getDecorView(), screen.getClass().getSimpleName());
        return screen;
    }

    /** The screen the app asks to start next, once the backend stand-in has answered. */
    private Intent next() throws Exception {
        for (int i = 0; i < 500 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            step();
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        return intent;
    }

    /** The dialog that shows the control, once it shows. */
    private static Dialog dialogWith(int id) throws Exception {
        for (int i = 0; i < 500; i++) {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(id) != null) {
                    idle(1);
                    picture(dialog.getWindow().getDecorView(), "dialog-" + name(dialog.findViewById(id)));
                    return dialog;
                }
            }
            step();
        }
        throw new AssertionError("no dialog opened; the last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** The list's last entry: each entry of the list must be laid out and reachable. */
    private static View last(View list) {
        assertEquals(name(list) + " lays out not all entries", ((AdapterView<?>) list).getCount(),
                ((ViewGroup) list).getChildCount());
        return ((ViewGroup) list).getChildAt(((ViewGroup) list).getChildCount() - 1);
    }

    private static void type(View field, String text) {
        tap(field);
        ((EditText) field).setText(text);
    }

    private static void tap(View v) {
        tapAt(v, v.getWidth() / 2, v.getHeight() / 2);
    }

    /**
     * Touches the point (in the view's own coordinates) after checking that the view shows, has size, lies in
     * its window and is what a touch there reaches (it or a view inside it, or for a list entry its list).
     */
    private static void tapAt(View v, int x, int y) {
        assertNotNull(v);
        View root = v.getRootView();
        Rect r = bounds(v);
        assertTrue(name(v) + " is not shown", v.isShown());
        assertTrue(name(v) + " is 0 px: " + r, r.width() > 0 && r.height() > 0);
        assertTrue(name(v) + " lies off its window " + root.getWidth() + "x" + root.getHeight() + ": " + r,
                r.left >= 0 && r.top >= 0 && r.right <= root.getWidth() && r.bottom <= root.getHeight());
        View taker = taker(root, r.left + x, r.top + y);
        assertTrue(name(v) + " " + r + " is not reached by a touch at " + x + "," + y + ": " + name(taker) + " takes it",
                taker != null && (taker == v.getParent() && taker instanceof AdapterView || inside(taker, v)));
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.left + x, r.top + y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.left + x, r.top + y, 0));
        idle(1); // and the next tap comes later than the app's double-tap time
    }

    /** The deepest view under the point that would take a touch there, as the window hands it down. */
    private static View taker(View v, int x, int y) {
        if (v.getVisibility() != View.VISIBLE || !bounds(v).contains(x, y)) {
            return null;
        }
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View t = taker(((ViewGroup) v).getChildAt(i), x, y);
            if (t != null) {
                return t;
            }
        }
        Object listeners = ReflectionHelpers.getField(v, "mListenerInfo");
        boolean touchListener = listeners != null && ReflectionHelpers.getField(listeners, "mOnTouchListener") != null;
        return v.isClickable() || v.isLongClickable() || touchListener || ownTouch(v.getClass()) ? v : null;
    }

    /** A view class that takes touches itself (a wheel, a scroller, a drawn guide); an app's ViewGroup passes them on. */
    private static boolean ownTouch(Class<?> c) {
        for (; c != View.class && c != TextView.class && c != ImageView.class; c = c.getSuperclass()) {
            boolean app = !c.getName().startsWith("android.");
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals("onTouchEvent") || app && m.getName().equals("dispatchTouchEvent")) {
                    return !app || !ViewGroup.class.isAssignableFrom(c);
                }
            }
        }
        return false;
    }

    private static boolean inside(View v, View ancestor) {
        return v == ancestor || v.getParent() instanceof View && inside((View) v.getParent(), ancestor);
    }

    /** The first view (depth first) of the class, and showing the text if one is given. */
    private static View find(View v, Class<?> cls, String text) {
        if (cls.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), cls, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view's place in its window, from its parents' places (as touches are handed down). */
    private static Rect bounds(View v) {
        float x = v.getLeft() + v.getTranslationX(), y = v.getTop() + v.getTranslationY();
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            View c = (View) p;
            x += c.getLeft() + c.getTranslationX() - c.getScrollX();
            y += c.getTop() + c.getTranslationY() - c.getScrollY();
        }
        return new Rect((int) x, (int) y, (int) x + v.getWidth(), (int) y + v.getHeight());
    }

    private static String name(View v) {
        return v == null ? "nothing" : v.getClass().getSimpleName() + (v.getId() > 0
                ? "#" + v.getResources().getResourceEntryName(v.getId()) : "");
    }

    /** A tenth of a second on the app's clock, and time for the backend stand-in to answer. */
    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Draws the window as the phone shows it into target/walk (a drawn guide places its button, a wheel turns). */
    private static void picture(View root, String name) throws Exception {
        idle(1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/walk").mkdirs();
        FileOutputStream out = new FileOutputStream("target/walk/" + name + ".png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
