package com.youku.laifeng.module.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.youku.laifeng.module.room.replay.activity.MultiBroadcastReplayActivity;
import com.youku.laifeng.module.room.replay.activity.ReplayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/**
 * An lf://replay link opens the replay of a finished show: the watcher bar shows the anchor and
 * the coins the show took, the viewer follows the anchor and pauses the replay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReplayRoomTest extends ViewerRoomTestBase {

    /**
     * Both users are created again by setUp for each test; anchor owns the room whose replay is
     * opened.
     */
    private Store.User anchor;
    private Store.User viewer;

    @Before
    public void setUp() throws Exception {
        anchor = server.store().login("回放主播", null);
        viewer = server.store().login("回放观众", null);
        // The flag is written while holding the store's monitor, as the other room writes in these
        // tests are.
        synchronized (server.store()) {
            server.store().room(anchor.roomId).saveReplay = true;
        }
        signIn(viewer);
    }

    @Test
    public void replayShowsTheAnchorAndPlays() throws Exception {
        // The 500 coins the viewer gave make the watcher bar read 星币500; they are added before the
        // link is followed so the first load already has them.
        server.store().addGiven(anchor.roomId, viewer.id, 500);
        // roomType=0 routes to ReplayActivity itself, while roomType=9 in the other test routes to
        // MultiBroadcastReplayActivity.
        Intent intent = followLink("lf://replay/" + anchor.roomId + "?roomType=0");
        assertEquals(ReplayActivity.class.getName(), intent.getComponent().getClassName());
        ReplayActivity activity = Robolectric.buildActivity(ReplayActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        assertNotNull(waitForText(root, "回放主播"));
        assertNotNull(waitForText(root, "星币500"));

        // Following goes through the server, so the store is checked as well as the 已关注 label.
        activity.findViewById(R.id.textViewFollow).performClick();
        assertNotNull(waitForText(root, "已关注"));
        assertTrue(server.store().isFollowing(viewer.id, anchor.id));

        // the replay plays; a tap pauses it
        TextView play = (TextView) activity.findViewById(R.id.lf_replay_play);
        // The play button reads 暂停 while the replay plays, so its text shows playback started; one
        // click flips it to 播放 and isPlaying to false.
        assertNotNull(waitForText(root, "暂停"));
        play.performClick();
        assertEquals("播放", play.getText().toString());
        assertFalse(activity.isPlaying());
        activity.findViewById(R.id.lf_replay_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noReplayWhileTheShowIsOnAir() throws Exception {
        // With the show on air there is no replay, and the activity is expected to close itself
        // with a toast.
        synchronized (server.store()) {
            server.store().room(anchor.roomId).showing = true;
        }
        Intent intent = followLink("lf://replay/" + anchor.roomId + "?roomType=9");
        assertEquals(MultiBroadcastReplayActivity.class.getName(), intent.getComponent().getClassName());
        // The multi-broadcast screen fits a ReplayActivity variable, so it is a subtype of it.
        ReplayActivity activity = Robolectric.buildActivity(MultiBroadcastReplayActivity.class, intent).setup().get();
        // Polls for up to 5 seconds, running the main looper every 50 ms, because finishing waits
        // on the server's answer.
        long end = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            idleFor(50);
        }
        assertTrue(activity.isFinishing());
        assertEquals("回放不存在", ShadowToast.getTextOfLatestToast());
    }
}
