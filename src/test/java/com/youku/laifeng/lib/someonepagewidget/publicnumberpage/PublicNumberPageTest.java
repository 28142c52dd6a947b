/*
 * Drives the public-account page end to end under Robolectric, against the stub server that
 * PageTestSupport holds. Each test opens the page the way a link would: it posts a protocol event,
 * the registered dispatcher turns that event into a started intent, and the activity is then built
 * from that intent. setUp registers the dispatcher and tearDown unregisters it and stops the
 * server, so each test starts with one dispatcher on the event bus. Server replies arrive
 * asynchronously, so the checks poll the main looper until a view fills in or ten seconds pass.
 */
package com.youku.laifeng.lib.someonepagewidget.publicnumberpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.lib.someonepagewidget.PageTestSupport;
import com.youku.laifeng.lib.someonepagewidget.R;
import com.youku.laifeng.lib.someonepagewidget.publicnumberpage.activity.PublicNumberPageActivity;
import com.youku.usercenter.passport.api.Passport;
import com.youku.youkulive.application.manager.AppProtocolDispatcher;
import com.youku.youkulive.application.manager.AppProtocolManager;
import com.youku.youkulive.application.manager.InnerProtocolDispatcher;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;
import stubserver.Store;
import stubserver.handlers.UgcHandler;

/**
 * A public-account link opens the account's page: its fans, its live show under 节目, and a
 * follow; a signed-out visitor sees the page too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PublicNumberPageTest {

    /**
     * Created fresh for each test; it holds the stub server and the anchor and viewer users that
     * the assertions compare against.
     */
    private PageTestSupport s;

    @Before
    public void setUp() throws Exception {
        s = new PageTestSupport();
        // open relies on this registration to turn its posted link into a started activity;
        // tearDown undoes it so that the next test does not add a second listener.
        AppProtocolDispatcher.register();
    }

    @After
    public void tearDown() {
        // Both dispatchers come off the bus before the server stops, so nothing registered by this
        // test answers events posted by the next one.
        EventBus.getDefault().unregister(AppProtocolDispatcher.getInstance());
        InnerProtocolDispatcher.unregister();
        s.stop();
    }

    @Test
    public void linkOpensPageThenFollow() throws Exception {
        Store.Room room = s.server.store().room(s.anchor.roomId);
        // The room is marked live before the page opens, so the page's first load already has a
        // show to list; the write holds the store's monitor, the same object that store() returns
        // to other code.
        synchronized (s.server.store()) {
            room.showing = true;
        }
        PublicNumberPageActivity page = open();
        // This is checked only after open has seen the anchor's name arrive; the anchor has no
        // followers at this point, so the count shows zero.
        assertEquals("粉丝 0", ((TextView) page.findViewById(R.id.user_fans)).getText().toString());

        RecyclerView shows = (RecyclerView) page.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // The show list is filled by a later reply, so each pass idles the looper and looks the
        // view up again, because it may be missing or have no adapter yet; the loop stops at the
        // first non-empty adapter or after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while ((shows == null || shows.getAdapter() == null || shows.getAdapter().getItemCount() == 0)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            shows = (RecyclerView) page.findViewById(R.id.id_stickynavlayout_innerscrollview);
        }
        // the live room, then the end mark
        assertEquals(2, shows.getAdapter().getItemCount());
        // View type 2 at position 0 is the live-room row that precedes the end mark.
        assertEquals(2, shows.getAdapter().getItemViewType(0));

        TextView follow = (TextView) page.findViewById(R.id.bottom_attention_textview);
        // The click goes to the enclosing layout. After the label changes, the store is queried
        // directly, which shows the server recorded the follow and not only the view.
        page.findViewById(R.id.bottom_attention_layout).performClick();
        PageTestSupport.waitFor(follow, "已关注");
        assertTrue(s.server.store().isFollowing(s.viewer.id, s.anchor.id));
    }

    @Test
    public void signedOutVisitorSeesThePage() throws Exception {
        // With no signed-in user, open's own checks are the whole test: the link must still start
        // the page, and the anchor's name must still load.
        Passport.logout();
        open();
    }

    /** The page recreated, as on a turn of the phone, still lists the anchor's posts. */
    @Test
    public void recreatedPageStillListsThePosts() throws Exception {
        // The post is seeded on the server before the page opens, so the page's first load of its
        // list can include it.
        UgcHandler.of(s.server).addPost(s.anchor.id, UgcHandler.TYPE_MOOD, "今天开播");
        PublicNumberPageActivity page = open();
        // A second activity is built from the intent the link produced. recreate destroys and
        // rebuilds it as a configuration change would, so the fragments read below come from the
        // restored instance.
        ActivityController<PublicNumberPageActivity> controller = Robolectric.buildActivity(
                PublicNumberPageActivity.class, page.getIntent()).setup();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The first fragment of the rebuilt activity hosts the tabs; the root view of its first
        // child fragment is the post list.
        Fragment tab = controller.get().getSupportFragmentManager().getFragments().get(0);
        ListView posts = (ListView) tab.getChildFragmentManager().getFragments().get(0).getView();
        long end = System.currentTimeMillis() + 10000;
        // Waits for two rows, the spacer plus the seeded post, and idles the looper so that the
        // reload after recreation can deliver its rows.
        while (posts.getAdapter().getCount() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // the spacer, then the post
        assertEquals(2, posts.getAdapter().getCount());
    }

    /** Opens the anchor's page from its link and waits for its name. */
    private PublicNumberPageActivity open() throws Exception {
        // A bare activity serves as the link's source; the router starts the page from it, so this
        // activity's shadow records the intent.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // the router drops links that come within 2 s of the last (its clock outlives a test)
        Field last = AppProtocolManager.class.getDeclaredField("mLastTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        EventBus.getDefault().post(new AppEvents.AppProtocolEvent(from, "youkulive://publicnumberpage/" + s.anchor.id));
        // The router only records the start here; the page is built below from the same intent,
        // after the intent is checked to target the page class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PublicNumberPageActivity.class.getName(), intent.getComponent().getClassName());

        PublicNumberPageActivity page = Robolectric.buildActivity(PublicNumberPageActivity.class, intent).setup().get();
        TextView name = (TextView) page.findViewById(R.id.user_autograph);
        // The name comes from a later server reply, so open blocks on it and returns the page only
        // once the header is filled.
        PageTestSupport.waitFor(name, s.anchor.nickName);
        assertEquals(s.anchor.nickName, name.getText().toString());
        return page;
    }
}
