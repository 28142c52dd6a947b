package com.youku.laifeng.module.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.youku.laifeng.baselib.support.model.LinkInfoModel;
import com.youku.laifeng.module.ugc.SVRoom.R;
import com.youku.laifeng.module.ugc.SVRoom.activity.SVRoomActivity;
import com.youku.laifeng.module.ugc.SVRoom.event.SVEvents;
import com.youku.laifeng.ugc.UgcTestSupport;
import com.youku.laifeng.ugc.util.PariseRequestSender;

import org.junit.After;
import java.lang.reflect.Field;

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

/** J62: a short video's room loads from the server; a double tap likes it and the follow button follows its owner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShortVideoRoomTest {
    private UgcTestSupport env;

    @Before
    public void setUp() throws Exception {
        // an earlier test's looper reset can leave the default bus's main-thread poster stuck, and the
        // like sender may sit on a bus an earlier test replaced: a fresh bus, and the sender on it
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field sender = PariseRequestSender.class.getDeclaredField("sInstance");
        sender.setAccessible(true);
        sender.set(null, null);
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
}
