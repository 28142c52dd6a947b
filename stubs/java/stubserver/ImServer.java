// Stand-in for the app's backend (stub server): the room IM channel. A client enters a room with
// {"type":"enter","args":{roomId,token,...}}, sends {"type":"up","event","sid","args"} and gets
// {"type":"reply","event","sid","args":{"body":{...}}} and room pushes {"type":"down","event","args":{"body":{...}}}.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ImServer extends WebSocketServer {

    /** One entered client: its room and, when its token was valid, its user. */
    public static class Session {
        public final WebSocket socket;
        public long roomId;
        public Store.User user;

        Session(WebSocket socket) {
            this.socket = socket;
        }
    }

    private final Store store;
    private final Map<String, ImRoute> routes = new ConcurrentHashMap<>();
    private final Map<WebSocket, Session> sessions = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    public ImServer(Store store) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.store = store;
        setReuseAddr(true);
    }

    public void route(String event, ImRoute route) {
        routes.put(event, route);
    }

    public Store store() {
        return store;
    }

    void startAndWait() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
    }

    public List<Session> roomSessions(long roomId) {
        List<Session> list = new ArrayList<>();
        for (Session s : sessions.values()) {
            if (s.roomId == roomId) {
                list.add(s);
            }
        }
        return list;
    }

    /** Pushes a down message to every client in the room. */
    public void broadcast(long roomId, String event, JsonObject body) {
        for (Session s : roomSessions(roomId)) {
            push(s, event, body);
        }
    }

    public void push(Session s, String event, JsonObject body) {
        JsonObject args = new JsonObject();
        // the room the message belongs to (the chat lines' name taps open the card in it)
        args.addProperty("roomid", String.valueOf(s.roomId));
        args.add("body", body);
        pushArgs(s, event, args);
    }

    /** Sends a down message whose args the app reads as given (some readers take top-level fields). */
    public void pushArgs(Session s, String event, JsonObject args) {
        JsonObject frame = new JsonObject();
        frame.addProperty("type", "down");
        frame.addProperty("event", event);
        frame.add("args", args);
        if (s.socket.isOpen()) {
            s.socket.send(frame.toString());
        }
    }

    /** Who a down message names as its sender. */
    public static JsonObject userBody(Store.User u) {
        JsonObject body = new JsonObject();
        body.addProperty("i", u == null ? 0 : u.id);
        body.addProperty("n", u == null ? "游客" : u.nickName);
        body.addProperty("f", u == null ? "" : u.faceUrl);
        // oms: the badges the sender wears (an anchor's room reads them on each entry); none here
        body.add("oms", new JsonArray());
        return body;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        sessions.put(conn, new Session(conn));
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Session s = sessions.remove(conn);
        if (s != null && s.roomId != 0) {
            broadcastCount(s.roomId);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Session s = sessions.get(conn);
        if (s == null) {
            return;
        }
        JsonObject frame = JsonParser.parseString(message).getAsJsonObject();
        String type = frame.has("type") ? frame.get("type").getAsString() : "";
        JsonObject args = frame.has("args") && frame.get("args").isJsonObject()
                ? frame.getAsJsonObject("args") : new JsonObject();
        if ("enter".equals(type)) {
            enter(s, args);
        } else if ("up".equals(type)) {
            up(s, frame.get("event").getAsString(), frame.has("sid") ? frame.get("sid").getAsString() : "", args);
        }
    }

    private void enter(Session s, JsonObject args) {
        long roomId = Long.parseLong(args.get("roomId").getAsString());
        if (store.room(roomId) == null) {
            JsonObject body = new JsonObject();
            body.addProperty("cd", -1);
            body.addProperty("m", "房间不存在");
            push(s, "EnterRoom", body);
            return;
        }
        Store.User user = store.userByToken(args.has("token") ? args.get("token").getAsString() : null);
        String kickMsg;
        synchronized (store) {
            kickMsg = user == null ? null : store.room(roomId).kicked.get(user.id);
        }
        if (kickMsg != null) {
            push(s, "EnterRoom", error(-1, kickMsg));
            return;
        }
        s.roomId = roomId;
        s.user = user;
        JsonObject self = userBody(s.user);
        self.addProperty("cd", 0);
        self.addProperty("roomId", roomId);
        push(s, "EnterRoom", self);
        JsonObject enter = userBody(s.user);
        stubserver.handlers.GuardHandler.onEnter(store, roomId, s.user, enter);
        for (Session other : roomSessions(roomId)) {
            if (other != s) {
                push(other, "EnterMessage", enter);
            }
        }
        broadcastCount(roomId);
    }

    private void broadcastCount(long roomId) {
        List<Session> inRoom = roomSessions(roomId);
        JsonObject count = new JsonObject();
        count.addProperty("roomId", roomId);
        count.addProperty("c", inRoom.size());
        // the room widgets read a top-level "usercount" of the args, the viewer page reads body.c
        JsonObject args = new JsonObject();
        args.addProperty("usercount", inRoom.size());
        args.add("body", count);
        for (Session s : inRoom) {
            pushArgs(s, "UserCount", args);
        }
    }

    private void up(Session s, String event, String sid, JsonObject args) {
        JsonObject body;
        ImRoute route = routes.get(event);
        if (s.roomId == 0) {
            body = error(-1, "未进入房间");
        } else if (route == null) {
            body = error(-1, "不支持的请求 " + event);
        } else {
            try {
                body = route.handle(this, s, args);
            } catch (ApiException e) {
                body = error(-1, e.getMessage());
                body.addProperty("code", e.code);
            } catch (RuntimeException e) {
                body = error(-1, String.valueOf(e.getMessage()));
            }
        }
        body.addProperty("_sid", sid);
        JsonObject reply = new JsonObject();
        reply.addProperty("type", "reply");
        reply.addProperty("event", event);
        reply.addProperty("sid", sid);
        JsonObject replyArgs = new JsonObject();
        replyArgs.add("body", body);
        reply.add("args", replyArgs);
        s.socket.send(reply.toString());
    }

    public static JsonObject error(int cd, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("cd", cd);
        body.addProperty("m", message);
        return body;
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }
}
