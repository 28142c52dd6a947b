/*
 * Tests MultiPlayerController against a StubServer that is started fresh for each test, with
 * LFHttpClient pointed at it. newPlayer wires a view, an Ijk core, the room id and a listener that
 * appends state names to a shared list, then calls init. Replies come back on other threads, so
 * await alternates main-looper idles with short sleeps until an expected state shows up. Whether
 * the room is marked showing in the server's store decides whether the player reaches playing or
 * waiting.
 */
package com.youku.laifeng.playerwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.lfijkplayercore.IjkPlayerCore;
import com.youku.laifeng.playerwidget.controller.MultiPlayerController;
import com.youku.laifeng.playerwidget.view.LFPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

/**
 * A room player asks the stand-in server for the room's mic and its play address, then plays
 * the anchor's stream; a room off air has no stream to play.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiPlayerControllerTest {

    /**
     * A new server for every test, so store data such as users and rooms never leaks between
     * tests.
     */
    private StubServer server;
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     */
    private final List<String> states = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // The base URL is read back from the started server and set before any player exists, so
        // every request the player makes reaches this server.
        LFHttpClient.setServerUrl(server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The view, core, room id and listener are all set before init, and init is the last step.
     * Callers then only need to call play.
     */
    private MultiPlayerController newPlayer(long roomId) {
        MultiPlayerController player = new MultiPlayerController();
        player.setPlayerView(new LFPlayerView(RuntimeEnvironment.getApplication()));
        player.setPlayerCore(new IjkPlayerCore());
        player.setRoomId(String.valueOf(roomId));
        player.setStateListener(new MultiPlayerController.OnStateListener() {
            public void onConnecting() { states.add("connecting"); }
            // The close reason is part of the recorded string, so a test can match an exact reason
            // such as "stop " + CLOSE_BY_USER.
            public void onStop(int closeReason) { states.add("stop " + closeReason); }
            public void onReopenStreamFail(int cause) { states.add("reopenFail"); }
            public void onPlaying() { states.add("playing"); }
            public void onReconnecting() { states.add("reconnecting"); }
            public void onWaiting() { states.add("waiting"); }
            public void onGetStreamListFail(int code) { states.add("streamListFail"); }
            public void onGetMicInfoFail(int code) { states.add("micInfoFail"); }
        });
        player.init();
        return player;
    }

    /**
     * Polls at most 250 rounds with a 20 ms sleep each, about 5 s plus idle time. When the time
     * runs out it returns without error and leaves the failure to the assertions that follow.
     */
    private void await(String state) throws InterruptedException {
        for (int i = 0; i < 250 && !states.contains(state); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives the server and the HTTP threads time to answer between looper idles.
            Thread.sleep(20);
        }
    }

    @Test
    public void playsAnchorStreamOfRoomOnAir() throws Exception {
        Store.User anchor = server.store().login("主播甲", null);
        Store.Room room = server.store().room(anchor.roomId);
        // The room must be on air for a stream to exist. The expected stream name is built from
        // the room id and showId, so room 7 with showId 3 gives "live_7_3".
        room.showing = true;
        room.showId = 3;

        MultiPlayerController player = newPlayer(room.id);
        player.play();
        await("playing");

        assertEquals("connecting", states.get(0));
        assertTrue(states.toString(), states.contains("playing"));
        // The mic info from the server names the logged-in anchor as the user on the mic.
        assertEquals(anchor.id, player.getMicInfo().mu.u);
        assertEquals("live_" + room.id + "_3", player.getMicInfo().ms.ln);

        // stop reports CLOSE_BY_USER with no idle or await, so the callback is synchronous.
        player.stop();
        assertTrue(states.contains("stop " + MultiPlayerController.CLOSE_BY_USER));
        player.release();
    }

    @Test
    public void roomOffAirWaits() throws Exception {
        Store.User anchor = server.store().login("主播乙", null);
        MultiPlayerController player = newPlayer(anchor.roomId);
        player.play();
        await("waiting");

        assertEquals("waiting", states.get(0));
        assertTrue(!states.contains("playing"));
        player.release();
    }
}
