package com.youku.laifeng.module.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.laifeng.baselib.support.model.LinkInfoModel;
import com.youku.laifeng.module.ugc.SVRoom.R;
import com.youku.laifeng.module.ugc.SVRoom.activity.SVRoomActivity;
import com.youku.laifeng.module.ugc.SVRoom.event.SVEvents;
import com.youku.laifeng.module.ugc.SVRoom.fragment.SVRoomInteractCommentFragment;
import com.youku.laifeng.module.ugc.SVRoom.widget.SVRoomSendLayout;
import com.youku.laifeng.ugc.UgcTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import stubserver.Store;
import stubserver.handlers.UgcHandler;

/** J62: a short video's room loads from the server; a double tap likes it, the follow button follows its owner, and the comment tab's input sends one comment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShortVideoRoomTest {
    private UgcTestSupport env;

    @Before
    public void setUp() throws Exception {
        env = new UgcTestSupport("小明");
    }

    @After
    public void tearDown() {
        env.stop();
    }

    @Test
    public void doubleTapLikesAndFollowFollows() throws Exception {
        final Store.User owner = env.server.store().login("舞者小美", null);
        final UgcHandler.Post video = UgcHandler.of(env.server).addPost(owner.id, UgcHandler.TYPE_VIDEO, "跳个舞");
        // the owner is on air, and the video has a song of the library
        env.server.store().room(owner.roomId).showing = true;
        video.musicId = 100;
        LinkInfoModel link = new LinkInfoModel();
        link.mBid = video.bid;
        link.mAnchorId = owner.id;
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SVRoomActivity.launch(from, link);
        Intent intent = shadowOf(from).getNextStartedActivity();
        final SVRoomActivity room = Robolectric.buildActivity(SVRoomActivity.class, intent).setup().get();
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return room.getRoomInfo() != null;
            }
        }));
        assertEquals("跳个舞", room.getRoomInfo().video.content);
        assertEquals(owner.nickName, room.getRoomInfo().owner.nickName);
        assertEquals(View.VISIBLE, room.findViewById(R.id.liveingContainer).getVisibility());
        assertEquals("热门之歌-歌手1", ((TextView) room.findViewById(R.id.svMusicInfo)).getText().toString());

        // two taps on the video within 300 ms
        EventBus.getDefault().post(new SVEvents.SVClickEvent(300, 500));
        EventBus.getDefault().post(new SVEvents.SVClickEvent(300, 500));
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UgcHandler.of(env.server).likeCount(video.bid, UgcHandler.TYPE_VIDEO) == 1;
            }
        }));
        assertEquals("1", ((TextView) room.findViewById(R.id.textLikeNumber)).getText().toString());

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
        LinkInfoModel link = new LinkInfoModel();
        link.mBid = 404;
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SVRoomActivity.launch(from, link);
        final SVRoomActivity room = Robolectric.buildActivity(SVRoomActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        final ViewGroup video = (ViewGroup) room.findViewById(R.id.lf_lite_video);
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View reason = video.getChildAt(video.getChildCount() - 1);
                return reason.isShown() && "内容已删除".equals(((TextView) reason).getText().toString());
            }
        }));
    }

    @Test
    public void commentTabInputSendsOneComment() throws Exception {
        Store.User owner = env.server.store().login("舞者小美", null);
        final UgcHandler.Post video = UgcHandler.of(env.server).addPost(owner.id, UgcHandler.TYPE_VIDEO, "跳个舞");
        LinkInfoModel link = new LinkInfoModel();
        link.mBid = video.bid;
        link.mAnchorId = owner.id;
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SVRoomActivity.launch(from, link);
        final SVRoomActivity room = Robolectric.buildActivity(SVRoomActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return room.getRoomInfo() != null;
            }
        }));
        room.findViewById(R.id.imageViewComment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tab = null;
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f instanceof SVRoomInteractCommentFragment) {
                tab = f.getView();
            }
        }
        // the tab's "write a comment" bar opens the window's own input
        tab.findViewById(R.id.bottom_container).performClick();
        ViewGroup window = (ViewGroup) tab.getParent().getParent();
        SVRoomSendLayout input = (SVRoomSendLayout) window.getChildAt(window.getChildCount() - 1);
        assertEquals(View.VISIBLE, input.getVisibility());
        input.setText("好看");
        input.getChildAt(1).performClick();
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UgcHandler.of(env.server).comments(video.bid, UgcHandler.TYPE_VIDEO).size() == 1;
            }
        }));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, UgcHandler.of(env.server).comments(video.bid, UgcHandler.TYPE_VIDEO).size());
        assertEquals(View.GONE, input.getVisibility());
    }
}
