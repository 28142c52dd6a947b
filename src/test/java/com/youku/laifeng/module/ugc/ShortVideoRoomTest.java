/*
 * Drives the short-video room screen under Robolectric against a stub server that UgcTestSupport
 * holds. Each test seeds users and posts through the server's store or its HTTP endpoints, then
 * opens the room the way a link does. It then clicks views or posts bus events, and polls with
 * waitFor until the server or the screen shows the outcome. openRoom returns only once getRoomInfo
 * is non-null, so callers can read room data straight away. The default EventBus and the router's
 * static last-link time are shared across the process, so followLink clears that time before each
 * link.
 */
package com.youku.laifeng.module.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.support.model.LinkInfoModel;
import com.youku.laifeng.module.ugc.SVRoom.R;
import com.youku.laifeng.module.roomwidgets.report.activity.RoomReportActivity;
import com.youku.laifeng.module.ugc.SVRoom.activity.SVRoomActivity;
import com.youku.laifeng.module.ugc.SVRoom.event.SVEvents;
import com.youku.laifeng.module.ugc.SVRoom.fragment.SVRoomInteractCommentFragment;
import com.youku.laifeng.module.ugc.SVRoom.widget.SVRoomSendLayout;
import com.youku.laifeng.module.ugc.SVTopic.activity.TopicDetailActivity;
import com.youku.laifeng.module.ugc.SVTopic.widget.TopicDetailVideoItemView;
import com.youku.laifeng.ugc.model.DynamicDetailCommentEventObj;
import com.youku.laifeng.ugc.UgcTestSupport;
import com.youku.youkulive.application.manager.AppProtocolDispatcher;
import com.youku.youkulive.application.manager.AppProtocolManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import stubserver.Store;
import stubserver.handlers.UgcHandler;

/**
 * A short video's room loads from the server; a double tap likes it, the follow button follows its owner, the
 * comment tab's input sends one comment, the 赞赏 tab lists a viewer's sponsorship, 举报 opens the report screen; a
 * topic's video row opens it with the topic's videos to swipe through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShortVideoRoomTest {
    /**
     * Built in setUp and stopped in tearDown, so each test gets its own; it exposes the stub
     * server as env.server and the signed-in viewer as env.me.
     */
    private UgcTestSupport env;

    @Before
    public void setUp() throws Exception {
        // The name given becomes the signed-in viewer, read back through env.me when checking
        // follows and reply keys.
        env = new UgcTestSupport("小明");
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, passed or failed, so no environment outlives its test.
        env.stop();
    }

    @Test
    public void doubleTapLikesAndFollowFollows() throws Exception {
        // login creates the owner in the store; its id and roomId are what the room lookup and the
        // showing flag below go by.
        final Store.User owner = env.server.store().login("舞者小美", null);
        final UgcHandler.Post video = UgcHandler.of(env.server).addPost(owner.id, UgcHandler.TYPE_VIDEO, "跳个舞");
        // the owner is on air, and the video has a song of the library
        env.server.store().room(owner.roomId).showing = true;
        video.musicId = 100;
        // openRoom waits until the room info has loaded, so the asserts below read server data
        // rather than empty defaults.
        final SVRoomActivity room = openRoom(owner, video);
        assertEquals("跳个舞", room.getRoomInfo().video.content);
        assertEquals(owner.nickName, room.getRoomInfo().owner.nickName);
        // This container shows only because the owner's room was marked as showing above.
        assertEquals(View.VISIBLE, room.findViewById(R.id.liveingContainer).getVisibility());
        // The expected text follows from the musicId set on the post above.
        assertEquals("热门之歌-歌手1", ((TextView) room.findViewById(R.id.svMusicInfo)).getText().toString());

        // two taps on the video within 300 ms
        EventBus.getDefault().post(new SVEvents.SVClickEvent(300, 500));
        // Both click events go out back to back on the default bus; the like then reaches the
        // server asynchronously, hence the poll on the server's count rather than a single read.
        EventBus.getDefault().post(new SVEvents.SVClickEvent(300, 500));
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UgcHandler.of(env.server).likeCount(video.bid, UgcHandler.TYPE_VIDEO) == 1;
            }
        }));
        // The on-screen number is read only after the server has counted the like, so it reflects
        // the server's answer.
        assertEquals("1", ((TextView) room.findViewById(R.id.textLikeNumber)).getText().toString());

        // The follow is checked on the store's relation between the viewer and the owner, not on
        // how the button looks.
        room.findViewById(R.id.imageViewAttention).performClick();
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return env.server.store().isFollowing(env.me.id, owner.id);
            }
        }));
    }

    /** A video the server no longer has: the room says so where the video would play. */
    @Test
    public void deletedVideoShowsTheServersReason() throws Exception {
        // A link with a bid and no anchor id; the store holds no post under this bid.
        LinkInfoModel link = new LinkInfoModel();
        link.mBid = 404;
        // A plain activity launches the room, so the intent it starts can be taken from its shadow
        // and the room built with the same extras launch put in.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SVRoomActivity.launch(from, link);
        final SVRoomActivity room = Robolectric.buildActivity(SVRoomActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        final ViewGroup video = (ViewGroup) room.findViewById(R.id.lf_lite_video);
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The reason is read as the last child of the video container; the poll waits
                // until that child is shown and carries the expected text.
                View reason = video.getChildAt(video.getChildCount() - 1);
                return reason.isShown() && "内容已删除".equals(((TextView) reason).getText().toString());
            }
        }));
    }

    @Test
    public void commentTabInputSendsOneCommentAndSponsorTabListsSponsors() throws Exception {
        Store.User owner = env.server.store().login("舞者小美", null);
        final UgcHandler.Post video = UgcHandler.of(env.server).addPost(owner.id, UgcHandler.TYPE_VIDEO, "跳个舞");
        // another viewer has sponsored the video 3 times
        Store.User fan = env.server.store().login("观众小红", null);
        // The sponsorship goes through the HTTP endpoint with the fan's session cookie, so the
        // server records it under the fan and not under the signed-in viewer.
        HttpURLConnection c = (HttpURLConnection) new URL(env.server.getBaseUrl() + "/v1/feed/sponsor")
                .openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", "P_sck=" + fan.token);
        // The key joins bid and type with an asterisk, e.g. bid 7 and type T give 7*T.
        c.getOutputStream().write(("count=3&key=" + video.bid + "*" + UgcHandler.TYPE_VIDEO).getBytes("UTF-8"));
        // Reading the response code sends the request; anything but 200 stops the test before the
        // room opens.
        assertEquals(200, c.getResponseCode());
        final SVRoomActivity room = openRoom(owner, video);
        room.findViewById(R.id.imageViewComment).performClick();
        // Drains posted main-looper work so the comment window and its fragments exist before
        // commentTab searches for them.
        shadowOf(Looper.getMainLooper()).idle();
        View tab = commentTab(room);
        // the tab's "write a comment" bar opens the window's own input
        tab.findViewById(R.id.bottom_container).performClick();
        // Two levels above the tab view is the window; its last child is the send layout that the
        // bar has just revealed.
        ViewGroup window = (ViewGroup) tab.getParent().getParent();
        SVRoomSendLayout input = (SVRoomSendLayout) window.getChildAt(window.getChildCount() - 1);
        assertEquals(View.VISIBLE, input.getVisibility());
        input.setText("好看");
        // Child 1 of the send layout is clicked as its send button.
        input.getChildAt(1).performClick();
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UgcHandler.of(env.server).comments(video.bid, UgcHandler.TYPE_VIDEO).size() == 1;
            }
        }));
        // Waits and drains the looper again, so a second send queued by the same click would reach
        // the server before the count is checked once more.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, UgcHandler.of(env.server).comments(video.bid, UgcHandler.TYPE_VIDEO).size());
        // The input is expected to hide once the comment has gone through.
        assertEquals(View.GONE, input.getVisibility());

        // the 赞赏 tab: the ranking header, then the viewer's row with the lollipop and the count given
        ((ViewGroup) window.getChildAt(0)).getChildAt(1).performClick();
        View sponsorTab = ((ViewGroup) window.getChildAt(1)).getChildAt(1);
        final ListView sponsors = (ListView) sponsorTab.findViewById(R.id.lf_svroom_list);
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Two rows: the ranking header plus one row for the fan's sponsorship.
                return sponsors.isShown() && sponsors.getAdapter().getCount() == 2;
            }
        }));
        // scrolled down to it below the header
        sponsors.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts only visible rows, so the adapter position is shifted by the first
        // visible one; e.g. with position 1 first visible, child 0 is read.
        TextView content = (TextView) sponsors.getChildAt(1 - sponsors.getFirstVisiblePosition())
                .findViewById(R.id.textViewSVRoomSponsorContent);
        // The count in the text matches count=3 posted by the fan above.
        assertEquals("赞赏了糖果 × 3", content.getText().toString());
    }

    /** A comment on a video deleted meanwhile is refused; the bar's comment count stays as it was. */
    @Test
    public void refusedCommentLeavesTheCountAlone() throws Exception {
        Store.User owner = env.server.store().login("舞者小美", null);
        final UgcHandler.Post video = UgcHandler.of(env.server).addPost(owner.id, UgcHandler.TYPE_VIDEO, "跳个舞");
        SVRoomActivity room = openRoom(owner, video);
        // The owner deletes the post after the room has loaded, so the room still shows the video
        // while the server has already removed it.
        HttpURLConnection c = (HttpURLConnection) new URL(env.server.getBaseUrl() + "/v1/feed/delete").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", "P_sck=" + owner.token);
        c.getOutputStream().write(("bid=" + video.bid + "&type=" + UgcHandler.TYPE_VIDEO).getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        room.findViewById(R.id.imageViewComment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tab = commentTab(room);
        tab.findViewById(R.id.bottom_container).performClick();
        ViewGroup window = (ViewGroup) tab.getParent().getParent();
        final SVRoomSendLayout input = (SVRoomSendLayout) window.getChildAt(window.getChildCount() - 1);
        input.setText("好看");
        input.getChildAt(1).performClick();
        // The test waits for the input to hide before it reads the count, so the comment request
        // has finished by then.
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return input.getVisibility() == View.GONE;
            }
        }));
        // The count stays at the value it had before the refused comment, which here is zero.
        assertEquals("0", ((TextView) room.findViewById(R.id.textCommentNumber)).getText().toString());
    }

    /** Tapping another viewer's comment aims the reply at it, with the video's type in the reply and its key. */
    @Test
    public void replyToAnotherViewersCommentCarriesTheVideosType() throws Exception {
        Store.User owner = env.server.store().login("舞者小美", null);
        UgcHandler.Post video = UgcHandler.of(env.server).addPost(owner.id, UgcHandler.TYPE_VIDEO, "跳个舞");
        Store.User fan = env.server.store().login("观众小红", null);
        // The comment is added over HTTP under the fan's cookie, so it belongs to someone other
        // than the signed-in viewer; aid carries the owner's id.
        HttpURLConnection c = (HttpURLConnection) new URL(env.server.getBaseUrl() + "/v1/feed/comment/add")
                .openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", "P_sck=" + fan.token);
        // The content is URL-encoded since it is not plain ASCII and goes in a form body.
        c.getOutputStream().write(("bid=" + video.bid + "&type=" + UgcHandler.TYPE_VIDEO + "&aid=" + owner.id
                + "&content=" + URLEncoder.encode("真好看", "UTF-8")).getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        SVRoomActivity room = openRoom(owner, video);
        room.findViewById(R.id.imageViewComment).performClick();
        View tab = commentTab(room);
        final ListView comments = (ListView) tab.findViewById(R.id.lf_svroom_list);
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The list loads from the server, so the poll waits until at least one row is laid
                // out before any row is clicked.
                return comments.isShown() && comments.getChildCount() > 0;
            }
        }));
        // Registered only around the click, so the event caught is the one that click posts.
        ReplyCatcher replies = new ReplyCatcher();
        EventBus.getDefault().register(replies);
        // The first row is the fan's comment; the reply event must arrive before unregister, since
        // it is read straight after.
        comments.getChildAt(0).performClick();
        EventBus.getDefault().unregister(replies);
        assertEquals(UgcHandler.TYPE_VIDEO, replies.reply.type);
        // Key form: bid, type, owner id and viewer id joined by hyphens; e.g. bid 7, type T, owner
        // 2, viewer 1 give 7-T-2-1.
        assertEquals(video.bid + "-" + UgcHandler.TYPE_VIDEO + "-" + owner.id + "-" + env.me.id, replies.reply.key);
    }

    /**
     * Bus subscriber that the default EventBus calls through its onEvent method; it keeps the last
     * reply event posted.
     */
    public static class ReplyCatcher {
        DynamicDetailCommentEventObj reply;

        public void onEvent(DynamicDetailCommentEventObj event) {
            reply = event;
        }
    }

    /** A topic's video row opens the room with the topic's videos; an upward swipe plays the next one. */
    @Test
    public void topicVideoRowOpensTheRoomWhichSwipesToTheNext() throws Exception {
        Store.User owner = env.server.store().login("舞者小美", null);
        UgcHandler.Post first = UgcHandler.of(env.server).addPost(owner.id, UgcHandler.TYPE_VIDEO, "跳个舞");
        UgcHandler.Post second = UgcHandler.of(env.server).addPost(owner.id, UgcHandler.TYPE_VIDEO, "唱首歌");
        // Both posts get topic 1, so the topic's page lists them both and the room can swipe from
        // one to the other.
        first.topicId = 1;
        second.topicId = 1;
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent topicIntent = followLink(from, "lf://topicdetail/1");
        final Activity topic = Robolectric.buildActivity(TopicDetailActivity.class, topicIntent).setup().get();
        // A one-element array lets the anonymous Callable hand the found row back to the test.
        final View[] row = new View[1];
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Searches the whole window tree, since the row sits at an unknown depth inside
                // the topic page.
                row[0] = find(topic.getWindow().getDecorView(), TopicDetailVideoItemView.class);
                return row[0] != null;
            }
        }));
        // Advances the main-looper clock two seconds so that delayed work on the topic page runs
        // before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        row[0].findViewById(com.youku.laifeng.module.ugc.SVTopic.R.id.topic_image_video).performClick();
        Intent intent = shadowOf(topic).getNextStartedActivity();
        assertEquals(SVRoomActivity.class.getName(), intent.getComponent().getClassName());
        final SVRoomActivity room = Robolectric.buildActivity(SVRoomActivity.class, intent).setup().get();
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return room.getRoomInfo() != null;
            }
        }));
        // The room opens on the second post added.
        assertEquals("唱首歌", room.getRoomInfo().video.content);

        // a finger drags up across the video
        View screen = room.getWindow().getDecorView();
        float x = screen.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // The drag starts at 80% of the height and moves up in 5 steps of 12% every 20 ms (68, 56,
        // 44, 32, 20%), then lifts at 20% at 120 ms.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, screen.getHeight() * 0.8f, 0));
        for (int i = 1; i <= 5; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x,
                    screen.getHeight() * (0.8f - 0.12f * i), 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, screen.getHeight() * 0.2f, 0));
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The swipe has worked once the room shows the other post in the topic.
                return room.getRoomInfo() != null && "跳个舞".equals(room.getRoomInfo().video.content);
            }
        }));
    }

    /** 举报 in the room's share panel, tapped, opens the report screen. */
    @Test
    public void reportInTheSharePanelOpensTheReportScreen() throws Exception {
        Store.User owner = env.server.store().login("舞者小美", null);
        UgcHandler.Post video = UgcHandler.of(env.server).addPost(owner.id, UgcHandler.TYPE_VIDEO, "跳个舞");
        AppProtocolDispatcher.register();
        final SVRoomActivity room = openRoom(owner, video);
        room.findViewById(R.id.imageViewMoreSV).performClick();
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return room.getSupportFragmentManager().findFragmentByTag("SharePanel") != null;
            }
        }));
        // The panel is a DialogFragment, so its views sit in the dialog's own window and not in
        // the activity's.
        Dialog panel = ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("SharePanel")).getDialog();
        GridView grid = (GridView) panel.findViewById(com.youku.youkulive.R.id.layout_share);
        View report = null;
        // Every cell is checked, and the last one whose name matches is kept.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = (TextView) grid.getChildAt(i).findViewById(com.youku.youkulive.R.id.nameTv);
            if ("举报".equals(name.getText().toString())) {
                report = grid.getChildAt(i);
            }
        }
        // a finger taps it
        int[] at = new int[2];
        // Window coordinates of the cell's top-left corner; adding half its size aims at the
        // centre, e.g. a cell at (100, 400) sized 200x80 gives (200, 440).
        report.getLocationInWindow(at);
        float x = at[0] + report.getWidth() / 2f;
        float y = at[1] + report.getHeight() / 2f;
        // Touches go to the dialog's decor view, since the panel's window is separate from the
        // room's.
        View window = panel.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets a second of main-looper time pass, so the click and any work it posts both run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The report screen is read as started from the room activity, through the room's shadow.
        assertEquals(RoomReportActivity.class.getName(),
                shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }

    /** Follows a link as a screen does (lf:// router); gives the screen it starts. */
    /** Opens the short-video room on the owner's video, as a link does, once its info is there. */
    private static SVRoomActivity openRoom(Store.User owner, UgcHandler.Post video) throws Exception {
        // The link carries both the bid and the owner id, as a link to a video room does.
        LinkInfoModel link = new LinkInfoModel();
        link.mBid = video.bid;
        link.mAnchorId = owner.id;
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SVRoomActivity.launch(from, link);
        final SVRoomActivity room = Robolectric.buildActivity(SVRoomActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // A false result from waitFor fails the test here instead of handing back a room without
        // info.
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return room.getRoomInfo() != null;
            }
        }));
        return room;
    }

    /**
     * Registers the router, clears its last-link time, moves the clock on, then posts the link and
     * returns the intent started from the given activity, or null if none was.
     */
    private static Intent followLink(Activity from, String link) throws Exception {
        AppProtocolDispatcher.register();
        // the router drops a link that follows the previous one within a second
        Field last = AppProtocolManager.class.getDeclaredField("mLastTime");
        last.setAccessible(true);
        // A last time of zero, with the clock moved two seconds below, puts the gap since the
        // previous link above one second.
        last.setLong(null, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The started intent is read right after posting, so the router must start the screen
        // while the event is being posted.
        EventBus.getDefault().post(new AppEvents.AppProtocolEvent(from, link));
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Depth-first in child order; returns the first view of the type, the root included, or null
     * when none is found.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the view of the last comment fragment in the activity's fragment list, or null when
     * none is attached.
     */
    private static View commentTab(SVRoomActivity room) {
        View tab = null;
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f instanceof SVRoomInteractCommentFragment) {
                tab = f.getView();
            }
        }
        return tab;
    }
}
