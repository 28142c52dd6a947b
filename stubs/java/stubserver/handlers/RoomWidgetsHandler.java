// Stand-in for the app's backend (stub server): the room widgets' calls: reports of a room or anchor,
// the anchors of a multi-anchor room, the room's user list, the landscape chat line and gold horn, and
// the end-of-show figures and a room's ad banners.
package stubserver.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import stubserver.ApiException;
import stubserver.Call;
import stubserver.Handler;
import stubserver.ImRoute;
import stubserver.ImServer;
import stubserver.Route;
import stubserver.Store;
import stubserver.StubServer;

public class RoomWidgetsHandler implements Handler {
    public static final int MAX_LENGTH = 100;
    public static final long GOLD_HORN_PRICE = 2000;
    public static final int REPORT_TYPES = 6;

    public static class Report {
        public long reporterId;
        public long reportedUid;
        public long roomId;
        public long type;
        public String desc;
        public long time;
    }

    private final List<Report> reports = new ArrayList<>();

    @Override
    public void register(final StubServer server) {
        final Store store = server.store();
        // reportedUid (or, without it, reportedNickName), roomId, reportedType (1..6), reportDesc, reportFrom, reportTime
        server.route("/v1/report/room", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                long reported = Long.parseLong(call.param("reportedUid", "0"));
                if (reported == 0) {
                    Store.User named = store.userByName(call.param("reportedNickName", ""));
                    reported = named == null ? 0 : named.id;
                }
                if (store.user(reported) == null) {
                    throw new ApiException("USER_NOT_EXIST", "被举报用户不存在");
                }
                if (reported == me.id) {
                    throw new ApiException("FAILED", "不能举报自己");
                }
                long type = call.longParam("reportedType");
                if (type < 1 || type > REPORT_TYPES) {
                    throw new ApiException("PARAM_ERROR", "请选择举报原因");
                }
                Report r = new Report();
                r.reporterId = me.id;
                r.reportedUid = reported;
                r.roomId = Long.parseLong(call.param("roomId", "0"));
                r.type = type;
                r.desc = call.param("reportDesc", "");
                r.time = System.currentTimeMillis();
                int count;
                synchronized (reports) {
                    reports.add(r);
                    count = reports.size();
                }
                JsonObject o = new JsonObject();
                o.addProperty("reportId", count);
                return o;
            }
        });
        // the anchors of a multi-anchor room: its owner
        server.route("/v1/room/{id}/multi/actors", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.Room room = RoomHandler.room(store, call.pathLong("id"));
                Store.User owner = store.user(room.ownerId);
                JsonArray list = new JsonArray();
                JsonObject a = new JsonObject();
                synchronized (store) {
                    a.addProperty("anchorId", owner.id);
                    a.addProperty("anchorName", owner.nickName);
                    a.addProperty("faceUrl", owner.faceUrl);
                }
                list.add(a);
                return list;
            }
        });
        // o: page, l: page size; the page goes down to the asker as BubbleUserList
        server.imUp("XiuLiveUserList", new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) {
                int page = args.has("o") ? args.get("o").getAsInt() : 0;
                int size = args.has("l") ? args.get("l").getAsInt() : 15;
                long ownerId = store.room(session.roomId).ownerId;
                Set<Store.User> users = new LinkedHashSet<>();
                int guests = 0;
                for (ImServer.Session s : im.roomSessions(session.roomId)) {
                    if (s.user == null) {
                        guests++;
                    } else if (s.user.id != ownerId) {
                        users.add(s.user);
                    }
                }
                List<JsonObject> all = new ArrayList<>();
                synchronized (store) {
                    for (Store.User u : users) {
                        JsonObject w = new JsonObject();
                        w.addProperty("u", String.valueOf(u.id));
                        w.addProperty("n", u.nickName);
                        w.addProperty("a", u.faceUrl);
                        w.addProperty("t", "u");
                        w.addProperty("coins", store.given(session.roomId, u.id));
                        all.add(w);
                    }
                }
                // givers first, most coins first
                Collections.sort(all, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject x, JsonObject y) {
                        return Long.compare(y.get("coins").getAsLong(), x.get("coins").getAsLong());
                    }
                });
                for (int i = 0; i < guests; i++) {
                    JsonObject w = new JsonObject();
                    w.addProperty("u", "");
                    w.addProperty("a", "");
                    w.addProperty("t", "g");
                    all.add(w);
                }
                JsonArray data = new JsonArray();
                for (int i = page * size; i < all.size() && i < (page + 1) * size; i++) {
                    data.add(all.get(i));
                }
                JsonObject body = new JsonObject();
                body.addProperty("o", page);
                body.addProperty("l", size);
                body.add("data", data);
                im.push(session, "BubbleUserList", body);
                JsonObject reply = new JsonObject();
                reply.addProperty("cd", 0);
                return reply;
            }
        });
        // m: the text; a plain line goes to the room as ChatMessage, the answer back as LivehourseChat
        server.imUp("LivehourseChat", new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) throws ApiException {
                JsonObject result = checkLine(session, args);
                if (result == null) {
                    JsonObject down = ImServer.userBody(session.user);
                    down.addProperty("m", args.get("m").getAsString().trim());
                    down.addProperty("r", store.room(session.roomId).ownerId == session.user.id ? 1 : 0);
                    down.addProperty("t", System.currentTimeMillis());
                    im.broadcast(session.roomId, "ChatMessage", down);
                    result = ok("发送成功");
                }
                im.push(session, "LivehourseChat", result);
                return result;
            }
        });
        // m: the text; a gold horn costs GOLD_HORN_PRICE coins and flies over the room as HornMessage
        server.imUp("GoldHorn", new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) throws ApiException {
                JsonObject result = checkLine(session, args);
                if (result == null) {
                    if (!store.takeCoins(session.user, GOLD_HORN_PRICE)) {
                        result = ImServer.error(-1, "余额不足，请充值");
                    } else {
                        JsonObject down = ImServer.userBody(session.user);
                        down.addProperty("m", args.get("m").getAsString().trim());
                        im.broadcast(session.roomId, "HornMessage", down);
                        result = ok("弹幕发送成功");
                    }
                }
                im.push(session, "GoldHorn", result);
                return result;
            }
        });
        // anchorId, roomId: the room's ad banners
        server.mtop("mtop.youku.laifeng.sphere.area.cfg", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.Room room = RoomHandler.room(store, call.longParam("roomId"));
                JsonObject o = new JsonObject();
                synchronized (store) {
                    o.add("data", StubServer.toJson(room.banners));
                }
                return o;
            }
        });
        // the figures of the room's show for its end panel; user.isFan: whether the asker follows the anchor
        server.mtop("mtop.youku.laifeng.ilm.getLfScreenStatInfo", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.Room room = RoomHandler.room(store, Long.parseLong(call.param("roomId", call.param("screenId", "0"))));
                JsonObject stat = new JsonObject();
                stat.addProperty("uv", server.im().roomSessions(room.id).size());
                stat.addProperty("popularNum", store.fansCount(room.ownerId));
                synchronized (store) {
                    stat.addProperty("time", ((room.showing ? System.currentTimeMillis() : room.showEnd) - room.showStart) / 1000);
                    stat.addProperty("coinNum", room.showCoins);
                }
                JsonObject user = new JsonObject();
                user.addProperty("isFan", call.user != null && store.isFollowing(call.user.id, room.ownerId));
                JsonObject o = new JsonObject();
                o.addProperty("roomId", String.valueOf(room.id));
                o.add("stat", stat);
                o.add("user", user);
                return o;
            }
        });
    }

    private static JsonObject checkLine(ImServer.Session session, JsonObject args) throws ApiException {
        if (session.user == null) {
            throw new ApiException("NOT_LOGIN", "请先登录");
        }
        String text = args.has("m") ? args.get("m").getAsString().trim() : "";
        if (text.length() == 0) {
            return ImServer.error(-1, "内容不能为空");
        }
        if (text.length() > MAX_LENGTH) {
            return ImServer.error(-1, "内容太长了");
        }
        return null;
    }

    private static JsonObject ok(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("cd", 0);
        body.addProperty("m", message);
        return body;
    }
}
