/*
 * Keeps one WebSocket per room and matches up requests to replies by sid. sendUp records a Pending
 * and schedules its timeout on the main thread before it picks a connection. Whichever of the
 * reply in onFrame or the timeout first removes the sid from mPending posts the event, and the
 * other finds nothing. Each Connection sends the enter frame on open and holds earlier sends until
 * then, and event classes are found by name with reflection and cached.
 */
package com.youku.laifeng.baselib.support.im.socketio;

import android.os.Handler;
import android.os.Looper;

import com.youku.laifeng.baselib.event.im.ImEvents;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import de.greenrobot.event.EventBus;

/**
 * The room IM channel: one WebSocket per room to the gate the room info names. Frames are JSON:
 * up {"type":"enter"|"up","event","sid","args"}, down {"type":"reply"|"down","event","sid","args"}.
 * A reply to an up request is posted as ImUpDownEvents.<event>Event (or <event>ResponseEvent); a
 * request unanswered within UP_TIMEOUT_MS is posted the same way with isTimeOut set. A down push
 * is posted as the ImDownEvents, PkSocketEvents or ImUpDownEvents class named after its event.
 */
public class SocketIOClient {

    /**
     * Counted on the main-thread handler from the moment sendUp is called, not from when a queued
     * frame finally goes out.
     */
    public static final long UP_TIMEOUT_MS = 10000;
    /**
     * Tried in this order for a down event; the first prefix under which a matching class loads
     * wins, so a name present under several prefixes is posted only as the earliest one.
     */
    private static final String[] DOWN_EVENT_CLASSES = {
            "com.youku.laifeng.baselib.event.im.ImDownEvents$",
            "com.youku.laifeng.baselib.event.room.PkSocketEvents$",
            "com.youku.laifeng.baselib.event.im.ImUpDownEvents$"};
    private static final String UP_EVENT_CLASS = "com.youku.laifeng.baselib.event.im.ImUpDownEvents$";
    /** Requests whose reply event class is named otherwise than the request. */
    private static final Map<String, String> REPLY_EVENTS = new HashMap<String, String>();

    static {
        REPLY_EVENTS.put("GrabRedpack", "GrabRedPackResponseEvent");
        REPLY_EVENTS.put("PeopleLiveGrabRedpack", "GrabRedPackResponseEvent");
        REPLY_EVENTS.put("GrabedRedpackUserList", "GrabRedPackUserListResponseEvent");
        REPLY_EVENTS.put("PeopleLiveGrabedRedpackUserList", "GrabRedPackUserListResponseEvent");
        REPLY_EVENTS.put("PLUGrabRedpack", "GrabViewerRedPackResponseEvent");
        REPLY_EVENTS.put("PLUGrabedRedpackUserList", "PLUGrabRedPackUserListResponseEvent");
        REPLY_EVENTS.put("PeopleLiveSendGift", "SendGiftResponseEvent");
        REPLY_EVENTS.put("PeopleLivePondData", "PondDataEvent");
        REPLY_EVENTS.put("XiuLiveCardInfo", "NewUserCardPeopleXiuLiveEvent");
        REPLY_EVENTS.put("LivehouseCardInfo", "GetUserInfoEvent");
        REPLY_EVENTS.put("XiuLiveCardKick", "PeopleXiuLiveCardKickEvent");
        REPLY_EVENTS.put("XiuLiveCardUnKick", "PeopleXiuLiveCardUnKickEvent");
        REPLY_EVENTS.put("XiuLiveCardBan", "PeopleXiuLiveCardBanEvent");
        REPLY_EVENTS.put("XiuLiveCardUnBan", "PeopleXiuLiveCardUnBanEvent");
        REPLY_EVENTS.put("XiuLiveCardKickAll", "PeopleXiuLiveCardKickAllEvent");
        REPLY_EVENTS.put("XiuLiveCardCancleManager", "XiuLiveCardCancelManagerEvent");
    }

    private static SocketIOClient sInstance;

    /**
     * Room id to connection, guarded by locking on the map itself; insertion order decides which
     * connection counts as the latest.
     */
    private final Map<String, Connection> mConnections = new LinkedHashMap<>();
    /**
     * Touched from the socket thread and the main thread; removing a sid from it is what lets at
     * most one of reply or timeout be posted.
     */
    private final Map<String, Pending> mPending = new ConcurrentHashMap<>();
    /**
     * Keys are "<prefix count>:<name>", so up lookups ("1:Foo") and down lookups ("3:Foo") never
     * share an entry; names that load no class are not cached and are searched again each time.
     */
    private final Map<String, Class<?>> mEventClasses = new ConcurrentHashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AtomicLong mSidCounter = new AtomicLong();

    public static synchronized SocketIOClient getInstance() {
        if (sInstance == null) {
            sInstance = new SocketIOClient();
        }
        return sInstance;
    }

    /** Opens the room's connection, replacing an earlier one to the same room. */
    public void newSocketIO(IMClientInfo info) {
        Connection old;
        Connection conn;
        synchronized (mConnections) {
            // The swap happens under the lock but the old socket is closed outside it; its onClose
            // then finds the new connection in the map and leaves it there.
            old = mConnections.remove(info.roomId);
            conn = new Connection(URI.create(info.gate), info);
            mConnections.put(info.roomId, conn);
        }
        if (old != null) {
            old.close();
        }
        conn.connect();
    }

    public void socketDisconnect(String roomId) {
        Connection conn;
        synchronized (mConnections) {
            conn = mConnections.remove(roomId);
        }
        if (conn != null) {
            conn.close();
        }
    }

    /** A request id unique in this process, tagged with the request name. */
    public String getSid(String name) {
        // The counter keeps two calls in the same millisecond apart, e.g. "Chat_<millis>_7" and
        // "Chat_<millis>_8".
        return name + "_" + System.currentTimeMillis() + "_" + mSidCounter.incrementAndGet();
    }

    /**
     * Sends an up request on the connection of the room named in args ("roomId" or "r"), else on
     * the latest connection. Its reply, or its timeout, is posted as an event.
     */
    public void sendUp(final String sid, final String event, JSONObject args) {
        // The timeout is scheduled before a connection is looked up, so with no connection at all
        // nothing is sent, yet the caller still gets a timed-out event after UP_TIMEOUT_MS.
        Pending pending = new Pending(sid, event);
        mPending.put(sid, pending);
        mHandler.postDelayed(pending, UP_TIMEOUT_MS);
        Connection conn = connectionFor(args);
        if (conn == null) {
            return;
        }
        try {
            JSONObject frame = new JSONObject();
            frame.put("type", "up");
            frame.put("event", event);
            frame.put("sid", sid);
            frame.put("args", args == null ? new JSONObject() : args);
            conn.sendWhenOpen(frame.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Forgets a request: neither its reply nor its timeout is posted. */
    public void cancelSend(String sid) {
        Pending pending = mPending.remove(sid);
        if (pending != null) {
            mHandler.removeCallbacks(pending);
        }
    }

    private Connection connectionFor(JSONObject args) {
        String roomId = null;
        if (args != null) {
            // A present "roomId" key wins over "r"; with neither, roomId stays null and the latest
            // connection is used.
            roomId = args.has("roomId") ? args.optString("roomId") : args.optString("r", null);
        }
        synchronized (mConnections) {
            if (roomId != null && mConnections.containsKey(roomId)) {
                return mConnections.get(roomId);
            }
            // Walks to the last entry: with rooms A then B opened, args naming no open room go to
            // B, and reopening A moves A to the end.
            Connection last = null;
            for (Connection c : mConnections.values()) {
                last = c;
            }
            return last;
        }
    }

    private void onFrame(String text) {
        try {
            JSONObject frame = new JSONObject(text);
            String type = frame.optString("type");
            String event = frame.optString("event");
            JSONObject args = frame.optJSONObject("args");
            String argsText = args == null ? "{}" : args.toString();
            // Only "reply" and "down" frames are handled; any other type, or text that fails to
            // parse, posts nothing.
            if ("reply".equals(type)) {
                // A reply whose sid is unknown, already timed out or cancelled is dropped here,
                // and removing it stops its timeout from posting a second event.
                Pending pending = mPending.remove(frame.optString("sid"));
                if (pending == null) {
                    return;
                }
                mHandler.removeCallbacks(pending);
                post(upEventClass(event), argsText, false);
            } else if ("down".equals(type)) {
                post(downEventClass(event), argsText, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Class<?> upEventClass(String event) {
        String alias = REPLY_EVENTS.get(event);
        // The alias, when present, replaces the request name before the suffixes are tried.
        return eventClass(new String[]{UP_EVENT_CLASS}, alias != null ? alias : event);
    }

    private Class<?> downEventClass(String event) {
        return eventClass(DOWN_EVENT_CLASSES, event);
    }

    private Class<?> eventClass(String[] prefixes, String event) {
        String key = prefixes.length + ":" + event;
        Class<?> cached = mEventClasses.get(key);
        if (cached != null) {
            return cached;
        }
        for (String prefix : prefixes) {
            // For each prefix tries name+"Event", name+"ResponseEvent", then the name itself; e.g.
            // the alias GrabRedPackResponseEvent fails as ...ResponseEventEvent and
            // ...ResponseEventResponseEvent and loads on the third try.
            for (String suffix : new String[]{"Event", "ResponseEvent", ""}) {
                try {
                    Class<?> cls = Class.forName(prefix + event + suffix);
                    mEventClasses.put(key, cls);
                    return cls;
                } catch (ClassNotFoundException ignored) {
                    // try the next name
                }
            }
        }
        return null;
    }

    /**
     * A null class, or one lacking the (String) constructor, or the (String, boolean) one for
     * timeouts, posts nothing; the error is only printed.
     */
    private static void post(Class<?> cls, String args, boolean timeOut) {
        if (cls == null) {
            return;
        }
        try {
            Object event;
            if (timeOut) {
                event = cls.getConstructor(String.class, boolean.class).newInstance(args, true);
            } else {
                event = cls.getConstructor(String.class).newInstance(args);
            }
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** An up request waiting for its reply; runs when the wait is over. */
    private class Pending implements Runnable {
        final String sid;
        final String event;

        Pending(String sid, String event) {
            this.sid = sid;
            this.event = event;
        }

        @Override
        public void run() {
            // Null means the reply came first or the request was cancelled, so nothing is posted.
            if (mPending.remove(sid) == null) {
                return;
            }
            try {
                JSONObject body = new JSONObject();
                body.put("_sid", sid);
                body.put("cd", -1);
                body.put("m", "请求超时");
                // The event's JSON is {"body":{"_sid":<sid>,"cd":-1,"m":<fixed message>}}, shaped
                // like a reply body with code -1.
                post(upEventClass(event), new JSONObject().put("body", body).toString(), true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class Connection extends WebSocketClient {
        final IMClientInfo info;
        /**
         * Frames sent before entering; this list and mEntered are both guarded by locking on the
         * list.
         */
        private final List<String> mQueued = new ArrayList<>();
        private boolean mEntered;

        Connection(URI uri, IMClientInfo info) {
            super(uri);
            this.info = info;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            try {
                JSONObject args = new JSONObject();
                args.put("roomId", info.roomId);
                args.put("userId", info.userId);
                args.put("token", info.token);
                args.put("roomType", info.roomType);
                args.put("isActor", info.isActor);
                JSONObject frame = new JSONObject();
                // The enter frame goes out before any queued frame, so the server gets the room,
                // user and token ahead of any request.
                frame.put("type", "enter");
                frame.put("args", args);
                send(frame.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            List<String> queued;
            synchronized (mQueued) {
                // Setting the flag and taking the queue under one lock means a concurrent
                // sendWhenOpen either lands in this copy or sends directly; no frame is left
                // behind in the list.
                mEntered = true;
                queued = new ArrayList<>(mQueued);
                mQueued.clear();
            }
            for (String text : queued) {
                send(text);
            }
            EventBus.getDefault().post(new ImEvents.SocketIMConnectedEvent(true));
        }

        /** Sends now when the room is entered, else once it is. */
        void sendWhenOpen(String text) {
            synchronized (mQueued) {
                if (!mEntered) {
                    mQueued.add(text);
                    return;
                }
            }
            // Once entered, a frame is dropped if the socket has closed since; its request then
            // ends by timeout.
            if (isOpen()) {
                send(text);
            }
        }

        @Override
        public void onMessage(String message) {
            onFrame(message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            synchronized (mConnections) {
                // Removes the entry only if it is still this connection, so closing a replaced
                // socket does not drop its successor; no reconnect is tried.
                if (mConnections.get(info.roomId) == this) {
                    mConnections.remove(info.roomId);
                }
            }
        }

        @Override
        public void onError(Exception ex) {
            ex.printStackTrace();
        }
    }
}
