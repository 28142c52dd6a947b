/*
 * Runs user page flows against the test server that PageTestSupport starts with the viewer signed
 * in. Tests open UserPageActivity through open, which replays the launch Intent into a built
 * activity and waits for the ID text. They then click views and wait, either with
 * PageTestSupport's helpers or by idling the main looper until text or list contents change.
 * Results are checked both on screen and in the server's store. Tests that reach other screens
 * register a protocol dispatcher first and unregister in a finally block, so it does not carry
 * into later tests. Dialog rows and buttons are found by their exact text through click and find.
 */
package com.youku.laifeng.lib.someonepagewidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.laifeng.lib.someonepagewidget.SingCalendar.activity.SignCalendarActivityNew;
import com.youku.laifeng.lib.someonepagewidget.userpage.activity.UserPageActivity;
import com.youku.usercenter.passport.api.Passport;
import com.youku.youkulive.application.activity.MyAttentionActivity;
import com.youku.youkulive.application.activity.MyFansActivity;
import com.youku.youkulive.application.activity.UserDataNewActivity;
import com.youku.youkulive.application.manager.AppProtocolDispatcher;
import com.youku.youkulive.application.manager.AppProtocolManager;
import com.youku.youkulive.application.manager.InnerProtocolDispatcher;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import stubserver.Store;
import stubserver.handlers.Relations;

/**
 * On a user's page the viewer follows the user, then blocks it (which also ends the follow);
 * the fans count opens the fans list, where the viewer follows a fan; a user blocked from the
 * viewer's own follow list leaves it; the page's sign-in marks the page; the signature opens the
 * user's data, read only; a signed-out visitor sees the page too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserPageFollowBlockTest {

    /**
     * A new support object, with a new server and fresh sign-ins, is made for each test and
     * stopped in tearDown.
     */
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
    public void followThenBlock() throws Exception {
        // The anchor gets tag 2 before the page opens, so the page loads with "声音好听" as its first
        // impression tag.
        tag(s.anchor, 2);
        UserPageActivity page = open(s.anchor);
        TextView follow = (TextView) page.findViewById(R.id.bottom_attention_textview);
        // an anchor's page shows the tags he gave himself and the way into his room
        ViewGroup tags = (ViewGroup) page.findViewById(R.id.lf_id_impression_layout);
        assertEquals("声音好听", ((TextView) tags.getChildAt(0).findViewById(R.id.lf_impression_add_text)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_user_living).getVisibility());

        page.findViewById(R.id.bottom_attention_layout).performClick();
        // waitFor returns after 10 seconds even if the text never appears. The store is therefore
        // checked directly on the next line.
        PageTestSupport.waitFor(follow, "已关注");
        assertTrue(s.server.store().isFollowing(s.viewer.id, s.anchor.id));

        page.findViewById(R.id.moreBtn).performClick();
        // The more menu shows a "拉黑" row, and the dialog it opens has a button with the same text.
        // That is why the latest dialog is clicked twice.
        click(ShadowDialog.getLatestDialog(), "拉黑");
        click(ShadowDialog.getLatestDialog(), "拉黑");
        // Blocking also ends the follow, so the button goes back to "关注". The assert that follows
        // is needed because waitFor does not fail on timeout.
        PageTestSupport.waitFor(follow, "关注");
        assertEquals("关注", follow.getText().toString());
        assertTrue(Relations.of(s.server.store()).isBlack(s.viewer.id, s.anchor.id));
        assertFalse(s.server.store().isFollowing(s.viewer.id, s.anchor.id));
    }

    /** A follow made on a second user's page, opened over the anchor's, leaves the anchor's page unfollowed. */
    @Test
    public void followOnSecondPageLeavesFirst() throws Exception {
        Store.User other = s.server.store().login("用户乙", null);
        UserPageActivity first = open(s.anchor);
        UserPageActivity second = open(other);
        TextView follow = (TextView) second.findViewById(R.id.bottom_attention_textview);
        second.findViewById(R.id.bottom_attention_layout).performClick();
        PageTestSupport.waitFor(follow, "已关注");
        assertTrue(s.server.store().isFollowing(s.viewer.id, other.id));
        // The follow was made on the second page, and the first page's button still reads "关注".
        assertEquals("关注", ((TextView) first.findViewById(R.id.bottom_attention_textview)).getText().toString());
    }

    /** The anchor's fans count opens its fans list, where the viewer follows a fan back. */
    @Test
    public void fansListFollowBack() throws Exception {
        Store.User fan = s.server.store().login("粉丝丙", null);
        // The fan follows the anchor directly in the store, so the fans list loads with exactly
        // that one row.
        s.server.store().follow(fan.id, s.anchor.id);
        // This dispatcher must be registered for the fans count to start MyFansActivity. The
        // finally block unregisters it even when an assert fails.
        InnerProtocolDispatcher.register();
        try {
            UserPageActivity page = open(s.anchor);
            page.findViewById(R.id.user_fans).performClick();
            Intent intent = shadowOf(page).getNextStartedActivity();
            MyFansActivity fans = Robolectric.buildActivity(MyFansActivity.class, intent).setup().get();
            ViewGroup bar = (ViewGroup) fans.findViewById(R.id.lf_actionbar_myattention);
            // The action bar's second child holds the title, built from the anchor's nickname.
            assertEquals("主播甲的粉丝", ((TextView) bar.getChildAt(1)).getText().toString());

            ListView list = (ListView) fans.findViewById(R.id.lf_my_attention_listview);
            View row = PageTestSupport.waitForRow(list);
            assertEquals("粉丝丙", ((TextView) row.findViewById(R.id.lf_my_attention_nickname)).getText().toString());
            TextView button = (TextView) row.findViewById(R.id.lf_my_attention_button);
            assertEquals("关注", button.getText().toString());
            button.performClick();
            PageTestSupport.waitFor(button, "已关注");
            assertEquals("已关注", button.getText().toString());
            assertTrue(s.server.store().isFollowing(s.viewer.id, fan.id));
        } finally {
            InnerProtocolDispatcher.unregister();
        }
    }

    /** The viewer's own follow list opens a followed user's page, which blocks it: the row goes. */
    @Test
    public void blockFromFollowListDropsRow() throws Exception {
        // The follow is set in the store, so the viewer's own follow list loads with the anchor's
        // row.
        s.server.store().follow(s.viewer.id, s.anchor.id);
        AppProtocolDispatcher.register();
        try {
            UserPageActivity own = open(s.viewer);
            own.findViewById(R.id.user_attention).performClick();
            MyAttentionActivity follows = Robolectric.buildActivity(MyAttentionActivity.class,
                    shadowOf(own).getNextStartedActivity()).setup().get();
            ListView list = (ListView) follows.findViewById(R.id.lf_my_attention_listview);
            View row = PageTestSupport.waitForRow(list);
            // the router drops links that come within 2 s of the last (its clock outlives a test)
            Field last = AppProtocolManager.class.getDeclaredField("mLastTime");
            last.setAccessible(true);
            last.setLong(null, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            list.performItemClick(row, 0, list.getItemIdAtPosition(0));
            Intent intent = null;
            // The router runs on the main looper, so each pass idles it and then checks whether
            // the follow list started a screen, for up to 10 seconds.
            long end = System.currentTimeMillis() + 10000;
            while (intent == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                intent = shadowOf(follows).getNextStartedActivity();
            }
            UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class, intent).setup().get();
            PageTestSupport.waitFor((TextView) page.findViewById(R.id.lf_user_tv_uid), "ID:" + s.anchor.id);

            page.findViewById(R.id.moreBtn).performClick();
            click(ShadowDialog.getLatestDialog(), "拉黑");
            click(ShadowDialog.getLatestDialog(), "拉黑");
            end = System.currentTimeMillis() + 10000;
            // The block removes the anchor's row from the follow list, which is still held by
            // follows. The loop polls until the adapter count reaches 0.
            while (list.getAdapter().getCount() > 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(0, list.getAdapter().getCount());
        } finally {
            InnerProtocolDispatcher.unregister();
            // AppProtocolDispatcher's instance is also taken off the default EventBus, so it does
            // not receive events in later tests.
            EventBus.getDefault().unregister(AppProtocolDispatcher.getInstance());
        }
    }

    @Test
    public void signatureOpensUserDataReadOnly() throws Exception {
        InnerProtocolDispatcher.register();
        try {
            UserPageActivity page = open(s.anchor);
            page.findViewById(R.id.user_autograph).performClick();
            UserDataNewActivity data = Robolectric.buildActivity(UserDataNewActivity.class,
                    shadowOf(page).getNextStartedActivity()).setup().get();
            TextView name = (TextView) data.findViewById(com.youku.youkulive.R.id.user_nickname);
            PageTestSupport.waitFor(name, s.anchor.nickName);
            assertEquals(s.anchor.nickName, name.getText().toString());
            // The birthday row has no click listener, so the data screen opened from another
            // user's signature cannot be edited.
            assertFalse(data.findViewById(com.youku.youkulive.R.id.birthday_layout).hasOnClickListeners());
        } finally {
            InnerProtocolDispatcher.unregister();
        }
    }

    @Test
    public void signedOutVisitorSeesThePage() throws Exception {
        // With the viewer signed out, the test passes if open still finds and asserts the page's
        // ID text.
        Passport.logout();
        open(s.anchor);
    }

    /** The page's sign-in opens the anchor's sign-in board; signing in there marks the page. */
    @Test
    public void signInMarksPage() throws Exception {
        UserPageActivity page = open(s.anchor);
        page.findViewById(R.id.bottom_signon_layout).performClick();
        SignCalendarActivityNew board = Robolectric.buildActivity(SignCalendarActivityNew.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // The "签到" button is found by its text anywhere in the board's window.
        find(board.getWindow().getDecorView(), "签到").performClick();
        TextView mark = (TextView) page.findViewById(R.id.bottom_signon_textview);
        PageTestSupport.waitFor(mark, "已签到");
        assertEquals("已签到", mark.getText().toString());
        // the anchor's page opened again still shows the sign-in of today
        TextView again = (TextView) open(s.anchor).findViewById(R.id.bottom_signon_textview);
        assertEquals("已签到", again.getText().toString());
    }

    /** The user tags himself with tag id through the impression page's request. */
    private void tag(Store.User user, int tagId) throws Exception {
        // The impression request is sent as the given user, using its token in the P_sck cookie.
        // For the anchor with tag 2 the form body is "anchorId=<anchor id>&tags=2".
        HttpURLConnection c = (HttpURLConnection) new URL(s.server.getBaseUrl() + "/v1/user/impression/commit").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", "P_sck=" + user.token);
        c.getOutputStream().write(("anchorId=" + user.id + "&tags=" + tagId).getBytes("UTF-8"));
        // Only a 200 answer shows the server accepted the tag before the page loads.
        assertEquals(200, c.getResponseCode());
    }

    /** Opens a user's page as the card's link does and waits for its profile. */
    private UserPageActivity open(Store.User user) throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The page is launched with -1 and null for its last two arguments. The started Intent is
        // read from the launching activity's shadow.
        UserPageActivity.launch(from, user.id, -1, null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class, intent).setup().get();
        TextView id = (TextView) page.findViewById(R.id.lf_user_tv_uid);
        // The page counts as loaded once the profile answer fills in the ID text. The assert
        // catches a waitFor that timed out.
        PageTestSupport.waitFor(id, "ID:" + user.id);
        assertEquals("ID:" + user.id, id.getText().toString());
        return page;
    }

    /** Taps the row of a shown dialog that reads text. */
    private static void click(Dialog dialog, String text) {
        // The looper is idled before the search so the dialog is shown, and again after the click
        // so work it posted has run.
        shadowOf(Looper.getMainLooper()).idle();
        View row = find(dialog.getWindow().getDecorView(), text);
        assertTrue("no " + text, row != null);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        // Searches depth first and returns the first TextView in tree order whose whole text
        // equals text, or null if there is none.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
