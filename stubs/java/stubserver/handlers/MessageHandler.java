// Stand-in for the app's backend (stub server): private messages (/v1/message/send relays a text to
// the target's inbox, which its RongCloud stand-in drains through /rong/pull; refusals for blacklists
// and empty text), chat reports (/v1/message/inform) and notifications (/v1/notify/*: fans
// notifications made from new followers, with read cursor and deletes per user and type).
package stubserver.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.ApiException;
import stubserver.Call;
import stubserver.Handler;
import stubserver.Route;
import stubserver.Store;
import stubserver.StubServer;

public class MessageHandler implements Handler {

    /** Notification type of fans notifications (FansNotifyManager). */
    public static final int TYPE_FANS = 9;
    public static final int MAX_LENGTH = 500;

    private final Map<Long, List<JsonObject>> inboxes = new HashMap<>();
    private final List<JsonObject> informs = new ArrayList<>();
    /** "user:type" -> notifications, oldest first */
    private final Map<String, List<JsonObject>> notifies = new HashMap<>();
    private final Map<String, Long> readCursors = new HashMap<>();
    /** "user:follower" pairs already told as fans notifications */
    private final Set<String> toldFollowers = new HashSet<>();
    private long nextNotifyId = 1;

    @Override
    public void register(final StubServer server) {
        final Store store = server.store();
        final Relations relations = Relations.of(store);
        // toUserId, text
        server.route("/v1/message/send", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                Store.User to = UserCardHandler.target(store, call.longParam("toUserId"));
                String text = call.param("text", "").trim();
                if (text.length() == 0) {
                    throw new ApiException("IM_CONTENT_NEED", "请输入内容").withData(sendResult(store, me, to));
                }
                if (text.length() > MAX_LENGTH) {
                    throw new ApiException("FAILED", "内容太长了").withData(sendResult(store, me, to));
                }
                if (relations.isBlack(me.id, to.id)) {
                    throw new ApiException("BLACK_USER", "你已拉黑对方，无法发送私信").withData(sendResult(store, me, to));
                }
                if (relations.isBlack(to.id, me.id)) {
                    throw new ApiException("USER_BLACK", "对方已将你拉黑，无法发送私信").withData(sendResult(store, me, to));
                }
                JsonObject m = new JsonObject();
                m.addProperty("fromUserId", String.valueOf(me.id));
                m.addProperty("fromName", me.nickName);
                m.addProperty("fromFaceUrl", me.faceUrl);
                m.addProperty("toUserId", String.valueOf(to.id));
                m.addProperty("text", text);
                m.addProperty("time", System.currentTimeMillis());
                synchronized (MessageHandler.this) {
                    inbox(to.id).add(m);
                }
                return sendResult(store, me, to);
            }
        });
        // token: the signed-in user's token; answers and empties the user's inbox
        server.route("/rong/pull", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.user != null ? call.user : store.userByToken(call.param("token"));
                if (me == null) {
                    throw new ApiException("NOT_LOGIN", "请先登录");
                }
                JsonArray list = new JsonArray();
                synchronized (MessageHandler.this) {
                    for (JsonObject m : inbox(me.id)) {
                        list.add(m);
                    }
                    inbox(me.id).clear();
                }
                JsonObject o = new JsonObject();
                o.addProperty("userId", String.valueOf(me.id));
                o.add("messages", list);
                return o;
            }
        });
        // suspectsId, informType, data: the latest messages
        server.route("/v1/message/inform", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                JsonObject o = new JsonObject();
                o.addProperty("from", me.id);
                o.addProperty("suspectsId", call.longParam("suspectsId"));
                o.addProperty("informType", call.param("informType", "0"));
                o.addProperty("data", call.param("data", ""));
                synchronized (MessageHandler.this) {
                    informs.add(o);
                }
                return new JsonObject();
            }
        });
        server.route("/v1/notify/cursor", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                JsonObject o = new JsonObject();
                synchronized (MessageHandler.this) {
                    o.addProperty("cursor", readCursor(me.id, msgType(call)));
                }
                return o;
            }
        });
        // cursor: items after it
        server.route("/v1/notify/new", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                int type = msgType(call);
                long cursor = Long.parseLong(call.param("cursor", "0"));
                JsonObject o = new JsonObject();
                JsonArray items = new JsonArray();
                synchronized (MessageHandler.this) {
                    for (JsonObject n : notifications(store, me, type)) {
                        if (n.get("id").getAsLong() > cursor) {
                            items.add(n);
                        }
                    }
                    o.addProperty("cursor", readCursor(me.id, type));
                }
                o.add("items", reversed(items));
                return o;
            }
        });
        // lastId: items before it (0: from the newest)
        server.route("/v1/notify/history", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                long lastId = Long.parseLong(call.param("lastId", "0"));
                JsonArray items = new JsonArray();
                synchronized (MessageHandler.this) {
                    for (JsonObject n : notifications(store, me, msgType(call))) {
                        if (lastId <= 0 || n.get("id").getAsLong() < lastId) {
                            items.add(n);
                        }
                    }
                }
                JsonObject o = new JsonObject();
                o.add("items", reversed(items));
                return o;
            }
        });
        server.route("/v1/notify/read", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                int type = msgType(call);
                long cursor = call.longParam("cursor");
                synchronized (MessageHandler.this) {
                    if (cursor > readCursor(me.id, type)) {
                        readCursors.put(me.id + ":" + type, cursor);
                    }
                }
                return new JsonObject();
            }
        });
        // id: every item up to it goes
        server.route("/v1/notify/history/delete", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                long id = call.longParam("id");
                synchronized (MessageHandler.this) {
                    List<JsonObject> list = notifications(store, me, msgType(call));
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (list.get(i).get("id").getAsLong() <= id) {
                            list.remove(i);
                        }
                    }
                }
                return new JsonObject();
            }
        });
        // ids: "3,7,9"
        server.route("/v1/notify/delete", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                Set<Long> ids = new HashSet<>();
                for (String s : call.param("ids").split(",")) {
                    try {
                        ids.add(Long.parseLong(s.trim()));
                    } catch (NumberFormatException e) {
                        throw new ApiException("PARAM_ERROR", "参数错误 ids");
                    }
                }
                synchronized (MessageHandler.this) {
                    List<JsonObject> list = notifications(store, me, msgType(call));
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (ids.contains(list.get(i).get("id").getAsLong())) {
                            list.remove(i);
                        }
                    }
                }
                return new JsonObject();
            }
        });
    }

    /** What a send answers besides its code: the relation the chat goes under. */
    private static JsonObject sendResult(Store store, Store.User me, Store.User to) {
        JsonObject o = new JsonObject();
        o.addProperty("imAuthFriend", false);
        o.addProperty("messageType", store.isFollowing(me.id, to.id) ? 2 : 0);
        return o;
    }

    private List<JsonObject> inbox(long userId) {
        List<JsonObject> list = inboxes.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            inboxes.put(userId, list);
        }
        return list;
    }

    private static int msgType(Call call) throws ApiException {
        try {
            return Integer.parseInt(call.param("msgType"));
        } catch (NumberFormatException e) {
            throw new ApiException("PARAM_ERROR", "参数错误 msgType");
        }
    }

    private long readCursor(long userId, int type) {
        Long c = readCursors.get(userId + ":" + type);
        return c == null ? 0 : c;
    }

    private static JsonArray reversed(JsonArray items) {
        JsonArray out = new JsonArray();
        for (int i = items.size() - 1; i >= 0; i--) {
            out.add(items.get(i));
        }
        return out;
    }

    /** The user's notifications of a type, oldest first; new followers become fans notifications. */
    private List<JsonObject> notifications(Store store, Store.User me, int type) {
        String key = me.id + ":" + type;
        List<JsonObject> list = notifies.get(key);
        if (list == null) {
            list = new ArrayList<>();
            notifies.put(key, list);
        }
        if (type == TYPE_FANS) {
            // accounts are numbered from 1001 up, one after another
            for (long uid = 1001; store.user(uid) != null; uid++) {
                if (!store.isFollowing(uid, me.id)) {
                    continue;
                }
                Store.User follower = store.user(uid);
                if (toldFollowers.add(me.id + ":" + follower.id)) {
                    JsonObject n = new JsonObject();
                    n.addProperty("id", nextNotifyId++);
                    n.addProperty("ct", System.currentTimeMillis());
                    n.addProperty("template", TYPE_FANS);
                    n.addProperty("tip", 0);
                    n.addProperty("title", "新粉丝");
                    n.addProperty("content", follower.nickName + " 关注了你");
                    list.add(n);
                }
            }
        }
        return list;
    }
}
