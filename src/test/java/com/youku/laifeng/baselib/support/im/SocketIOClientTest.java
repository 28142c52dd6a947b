/*
 * Drives the app's socket IM client against the stub server and checks the events it posts on
 * EventBus. A test first enters a room through enterApp, which waits for the connected event. Raw
 * WebSocket Device clients then join rooms as other users and speak the protocol directly. Chat
 * lines are checked to reach their own room in both directions, and gifts are checked for coin
 * deduction and refusal. Events holds one blocking queue per event class, so each test can wait
 * for the next event of one type without losing the others.
 */
package com.youku.laifeng.baselib.support.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.im.ImEvents;
import com.youku.laifeng.baselib.event.im.ImUpDownEvents;
import com.youku.laifeng.baselib.support.im.socketio.IMClientInfo;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocketIOClientTest {

    /** Collects the IM events the app's client posts. */
    public static class Events {
        /**
         * Keyed by each event's concrete class, so a poll for one type never consumes an event of
         * another type.
         */
        final Map<Class<?>, BlockingQueue<Object>> queues = new ConcurrentHashMap<>();

        private void add(Object e) {
            queue(e.getClass()).add(e);
        }

        private BlockingQueue<Object> queue(Class<?> type) {
            BlockingQueue<Object> q = queues.get(type);
            if (q == null) {
                // putIfAbsent followed by get keeps two threads from each installing a queue for
                // the same type, so no event is dropped into a queue that then gets replaced.
                queues.putIfAbsent(type, new LinkedBlockingQueue<Object>());
                q = queues.get(type);
            }
            return q;
        }

        /**
         * EventBus finds these handlers by the onEvent name and parameter type, so each event
         * class the tests wait for needs its own overload here.
         */
        public void onEvent(ImEvents.SocketIMConnectedEvent e) {
            add(e);
        }

        public void onEvent(ImDownEvents.ChatMessageEvent e) {
            add(e);
        }

        public void onEvent(ImDownEvents.SendGiftEvent e) {
            add(e);
        }

        public void onEvent(ImUpDownEvents.SendChatMessageEvent e) {
            add(e);
        }

        public void onEvent(ImUpDownEvents.SendGiftResponseEvent e) {
            add(e);
        }

        <T> T next(Class<T> type) throws InterruptedException {
            // Waits up to 10 seconds and returns null on timeout. type.cast passes the null
            // through.
            return type.cast(queue(type).poll(10, TimeUnit.SECONDS));
        }
    }

    /** Another device in a room, speaking the IM protocol directly. */
    static class Device extends WebSocketClient {
        final BlockingQueue<JSONObject> frames = new LinkedBlockingQueue<>();
        final long roomId;
        final String token;

        Device(String gate, long roomId, String token) {
            super(URI.create(gate));
            this.roomId = roomId;
            this.token = token;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            // Joins the room as soon as the socket opens. The server is expected to answer with an
            // EnterRoom frame.
            send("{\"type\":\"enter\",\"args\":{\"roomId\":\"" + roomId + "\",\"token\":\"" + token + "\"}}");
        }

        @Override
        public void onMessage(String message) {
            try {
                // Frames that are not JSON are dropped, so frames holds only parsed objects.
                frames.add(new JSONObject(message));
            } catch (Exception ignored) {
                // not a frame
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }

        /**
         * Frames whose event does not match are taken off the queue and dropped, so an earlier
         * call can consume a frame a later call would have wanted. Returns null once waitMs has
         * passed.
         */
        JSONObject next(String event, long waitMs) throws InterruptedException {
            long end = System.currentTimeMillis() + waitMs;
            while (System.currentTimeMillis() < end) {
                JSONObject f = frames.poll(50, TimeUnit.MILLISECONDS);
                if (f != null && event.equals(f.optString("event"))) {
                    return f;
                }
            }
            return null;
        }
    }

    private StubServer server;
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // Registers before any test connects, so the connected event from enterApp cannot arrive
        // before the queues are in place.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        server.stop();
    }

    private String enterApp(Store.User user, long roomId) throws InterruptedException {
        // Connects the app client to the IM gate as this user in the given room. The room id and
        // user id go in as strings.
        SocketIOClient.getInstance().newSocketIO(new IMClientInfo(server.getImUrl(), String.valueOf(roomId),
                user.token, String.valueOf(user.id), 0, System.currentTimeMillis()));
        // Blocks until the client reports the socket connection, up to the 10-second poll in
        // Events.next.
        assertNotNull(events.next(ImEvents.SocketIMConnectedEvent.class));
        return String.valueOf(roomId);
    }

    @Test
    public void chatLineGoesToItsRoomOnly() throws Exception {
        Store.User anchor = server.store().login("主播", null);
        Store.User viewer = server.store().login("观众", null);
        Store.User other = server.store().login("别的主播", null);
        String room = enterApp(viewer, anchor.roomId);

        Device sameRoom = new Device(server.getImUrl(), anchor.roomId, anchor.token);
        Device otherRoom = new Device(server.getImUrl(), other.roomId, other.token);
        assertTrue(sameRoom.connectBlocking(5, TimeUnit.SECONDS));
        assertTrue(otherRoom.connectBlocking(5, TimeUnit.SECONDS));
        // Waiting for EnterRoom makes sure both devices have joined before the app sends, so the
        // routing checks don't race the joins.
        assertNotNull(sameRoom.next("EnterRoom", 5000));
        assertNotNull(otherRoom.next("EnterRoom", 5000));

        JSONObject args = new JSONObject();
        // The same sid goes both into the args as _sid and to sendUp. The server is expected to
        // echo it back in the ack body so the two can be matched.
        String sid = SocketIOClient.getInstance().getSid("SendChatMessage");
        args.put("m", "大家好");
        args.put("roomId", room);
        args.put("_sid", sid);
        SocketIOClient.getInstance().sendUp(sid, "SendChatMessage", args);

        ImUpDownEvents.SendChatMessageEvent ack = events.next(ImUpDownEvents.SendChatMessageEvent.class);
        assertNotNull(ack);
        assertFalse(ack.isTimeOut);
        JSONObject ackBody = new JSONObject(ack.responseArgs).getJSONObject("body");
        // cd 0 marks the send as accepted.
        assertEquals(0, ackBody.getInt("cd"));
        assertEquals(sid, ackBody.getString("_sid"));

        JSONObject line = sameRoom.next("ChatMessage", 5000);
        assertNotNull(line);
        JSONObject body = line.getJSONObject("args").getJSONObject("body");
        assertEquals("大家好", body.getString("m"));
        assertEquals("观众", body.getString("n"));
        assertEquals(viewer.id, body.getLong("i"));
        // A short 500 ms wait is enough here, since the line has already reached the room that
        // should get it.
        assertNull(otherRoom.next("ChatMessage", 500));

        sameRoom.send("{\"type\":\"up\",\"event\":\"SendChatMessage\",\"sid\":\"s1\",\"args\":{\"m\":\"欢迎\"}}");
        ImDownEvents.ChatMessageEvent received = events.next(ImDownEvents.ChatMessageEvent.class);
        // Skips chat events that lack the text, such as the app's own line coming back, until the
        // device's line arrives or a 10-second poll returns null.
        while (received != null && !received.args.contains("欢迎")) {
            received = events.next(ImDownEvents.ChatMessageEvent.class);
        }
        assertNotNull(received);
        assertEquals(1, new JSONObject(received.args).getJSONObject("body").getInt("r"));

        sameRoom.closeBlocking();
        otherRoom.closeBlocking();
        // Closes the app's socket for this room so the shared client instance does not stay
        // connected into later tests.
        SocketIOClient.getInstance().socketDisconnect(room);
    }

    @Test
    public void giftTakesCoinsAndShortBalanceIsRefused() throws Exception {
        Store.User anchor = server.store().login("主播丁", null);
        Store.User viewer = server.store().login("观众戊", null);
        String room = enterApp(viewer, anchor.roomId);

        JSONObject args = new JSONObject();
        args.put("g", 3);
        args.put("q", 1);
        args.put("ti", anchor.id);
        args.put("r", room);
        // Asks getSid for a new sid for each send.
        SocketIOClient.getInstance().sendUp(SocketIOClient.getInstance().getSid("SendGift"), "SendGift", args);
        ImUpDownEvents.SendGiftResponseEvent sent = events.next(ImUpDownEvents.SendGiftResponseEvent.class);
        assertNotNull(sent);
        assertEquals(0, new JSONObject(sent.responseArgs).getJSONObject("body").getInt("cd"));
        assertNotNull(events.next(ImDownEvents.SendGiftEvent.class));
        // viewer is the store's own user object, so its coins reflect the server-side deduction
        // once the response has come back.
        assertEquals(Store.NEW_USER_COINS - 500, viewer.coins);

        // Reuses the same args with a larger quantity. This send is expected to be refused with cd
        // -3 and to leave the balance unchanged.
        args.put("q", 2);
        SocketIOClient.getInstance().sendUp(SocketIOClient.getInstance().getSid("SendGift"), "SendGift", args);
        ImUpDownEvents.SendGiftResponseEvent refused = events.next(ImUpDownEvents.SendGiftResponseEvent.class);
        assertNotNull(refused);
        assertEquals(-3, new JSONObject(refused.responseArgs).getJSONObject("body").getInt("cd"));
        assertEquals(Store.NEW_USER_COINS - 500, viewer.coins);

        SocketIOClient.getInstance().socketDisconnect(room);
    }
}
