/*
 * Runs the app's SocketIOClient singleton against a StubServer started for each test, with an
 * Events subscriber on the EventBus queuing selected IM and PK events. The test connects as one
 * anchor and sends a match request through PkHelper. It then has a raw device for a second anchor
 * ask for a battle, and waits for the ready response. Next it sends a battle up-message with t=25
 * on the client's battle sid and waits for the exit event. Finally it requests match records and
 * checks for one record with w=1 that names the rival. Events must be registered before
 * connecting, because next() only sees events queued after registration.
 */
package com.youku.laifeng.module.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.youku.laifeng.ImDevice;
import com.youku.laifeng.baselib.event.im.ImEvents;
import com.youku.laifeng.baselib.event.room.PkSocketEvents;
import com.youku.laifeng.baselib.support.im.socketio.IMClientInfo;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.module.room.livehouse.pk.utils.PkHelper;

import org.java_websocket.client.WebSocketClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import stubserver.Store;
import stubserver.StubServer;

/**
 * PK rules: an anchor who quits a running PK loses it, and the loss shows in the PK records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PkRulesTest {

    /** The PK messages the app's IM client posts. */
    public static class Events {
        /**
         * onEvent runs on the thread that posts the event, which can differ from the test thread;
         * the blocking queue hands events over to the test thread waiting in next().
         */
        final BlockingQueue<Object> queue = new LinkedBlockingQueue<>();

        public void onEvent(ImEvents.SocketIMConnectedEvent e) {
            queue.add(e);
        }

        public void onEvent(PkSocketEvents.BattleReadyResponseEvent e) {
            queue.add(e);
        }

        public void onEvent(PkSocketEvents.BattleVsExitEvent e) {
            queue.add(e);
        }

        public void onEvent(PkSocketEvents.BattleRecordEvent e) {
            queue.add(e);
        }

        <T> T next(Class<T> type) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                Object e = queue.poll(100, TimeUnit.MILLISECONDS);
                if (type.isInstance(e)) {
                    return type.cast(e);
                }
            }
            return null;
        }
    }

    private StubServer server;
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        // A new server for each test keeps the store's users and records from leaking between
        // tests.
        server = StubServer.start(0);
        // Registered before the client connects, so SocketIMConnectedEvent is not missed.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        // Unregisters first, so nothing posted while the server shuts down lands in this queue.
        EventBus.getDefault().unregister(events);
        server.stop();
    }

    @Test
    public void quittingAPkLosesIt() throws Exception {
        Store.User me = server.store().login("主播甲", null);
        Store.User rival = server.store().login("主播乙", null);
        String room = String.valueOf(me.roomId);
        // Connects the shared client to the stub IM gate in this anchor's room, using the anchor's
        // token and id.
        SocketIOClient.getInstance().newSocketIO(new IMClientInfo(server.getImUrl(), room, me.token,
                String.valueOf(me.id), 0, System.currentTimeMillis()));
        assertNotNull(events.next(ImEvents.SocketIMConnectedEvent.class));

        PkHelper.sendMatchInfo();
        // Gives the match request time to reach the server before the rival's battle request is
        // sent.
        Thread.sleep(300);
        // the other anchor's device in its own room
        WebSocketClient device = ImDevice.enter(server.getImUrl(), rival.roomId, rival.token,
                "{\"type\":\"up\",\"event\":\"battle\",\"sid\":\"b2\",\"args\":{\"t\":2}}");
        PkSocketEvents.BattleReadyResponseEvent ready = events.next(PkSocketEvents.BattleReadyResponseEvent.class);
        assertNotNull(ready);
        JSONObject battle = new JSONObject(ready.responseArgs);
        assertEquals(15, battle.getInt("t"));
        // The rival's name sits under btn when aaid is this anchor's id, and under atn otherwise,
        // so the check holds whichever side the server gives this anchor.
        assertEquals("主播乙", battle.getString(battle.getString("aaid").equals(String.valueOf(me.id)) ? "btn" : "atn"));

        JSONObject exit = new JSONObject();
        // The up-message reuses the client's current battle sid, both as the message sid and as
        // _sid in the args.
        String sid = SocketIOClient.getInstance().getSid("battle");
        exit.put("_sid", sid);
        exit.put("t", 25);
        SocketIOClient.getInstance().sendUp(sid, "battle", exit);
        assertNotNull(events.next(PkSocketEvents.BattleVsExitEvent.class));

        PkHelper.sendRecordInfo(PkHelper.BM_RECORD_MATCH);
        // next() would drop any queued event of another type, so the records event is awaited only
        // after the exit event was taken.
        PkSocketEvents.BattleRecordEvent records = events.next(PkSocketEvents.BattleRecordEvent.class);
        assertNotNull(records);
        JSONArray rl = new JSONObject(records.responseArgs).getJSONArray("rl");
        assertEquals(1, rl.length());
        assertEquals(1, rl.getJSONObject(0).getInt("w"));
        // The single record has w of 1 and names the rival under btn.
        assertEquals("主播乙", rl.getJSONObject(0).getString("btn"));

        // Closes the rival's device and disconnects the singleton client from this room, so a
        // later test does not find an open socket.
        device.closeBlocking();
        SocketIOClient.getInstance().socketDisconnect(room);
    }
}
