// Stand-in for the app's backend (stub server): the viewer rooms' own calls: the multi-broadcast room
// info and end-panel figures, the room's interaction widgets and activity conf, the top bar's rank
// lines, replays of finished shows and praise (likes) sent in a room.
package stubserver.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import stubserver.ApiException;
import stubserver.Call;
import stubserver.Handler;
import stubserver.ImRoute;
import stubserver.ImServer;
import stubserver.Route;
import stubserver.Store;
import stubserver.StubServer;

public class ViewerRoomHandler implements Handler {
    /** A replay of room id is served from the room while it keeps replays and is not on air. */
    static final String REPLAY_PATH = "/replay/";
    static final String LIVING_RANK = "4";
    static final long SHARE_THEMED_ACTOR_ROOM = 1;
    static final long SHARE_ACTOR_ROOM = 2;
    static final long SHARE_THEMED_ROOM = 3;
    static final long SHARE_VIDEO = 10;
    static final long SHARE_TOPIC = 11;
    static final int MULTI_ROOM_PRAISE = 1;

    private final Map<Long, Long> praises = new HashMap<>();
    /** room id -> users who have praised in it */
    private final Map<Long, Set<Long>> praisers = new HashMap<>();

    @Override
    public void register(final StubServer server) {
        final Store store = server.store();
        server.route("/v1/room/{id}/multi/info", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.Room room = RoomHandler.room(store, call.pathLong("id"));
                Store.User owner = store.user(room.ownerId);
                JsonObject o = new JsonObject();
                JsonObject r = new JsonObject();
                JsonObject ownerJson = new JsonObject();
                JsonObject screen = new JsonObject();
                JsonObject user = new JsonObject();
                JsonObject roomUser = new JsonObject();
                synchronized (store) {
                    r.addProperty("id", room.id);
                    r.addProperty("name", room.title);
                    r.addProperty("notice", room.notice);
                    r.addProperty("theme", room.title);
                    r.addProperty("type", room.type);
                    r.addProperty("lhType", room.type);
                    r.addProperty("status", room.showing ? 1 : 0);
                    r.addProperty("showId", room.showId);
                    r.addProperty("gate", server.getImUrl());
                    r.addProperty("token", call.user == null ? "" : call.user.token);
                    ownerJson.addProperty("id", owner.id);
                    ownerJson.addProperty("nickName", owner.nickName);
                    ownerJson.addProperty("faceUrl", owner.faceUrl);
                    roomUser.addProperty("roomKickOut", call.user != null && room.kicked.containsKey(call.user.id));
                    roomUser.addProperty("roomKickOutMsg", call.user != null && room.kicked.containsKey(call.user.id)
                            ? room.kicked.get(call.user.id) : "");
                    if (call.user != null) {
                        user.addProperty("id", call.user.id);
                        user.addProperty("coins", String.valueOf(call.user.coins));
                    }
                }
                ownerJson.addProperty("fs", store.fansCount(owner.id));
                user.addProperty("attention", call.user != null && store.isFollowing(call.user.id, owner.id));
                screen.addProperty("id", room.id);
                screen.addProperty("onlineNum", server.im().roomSessions(room.id).size());
                JsonObject conf = new JsonObject();
                conf.addProperty("headPic", owner.faceUrl);
                conf.addProperty("anchorSwitch", 1);
                conf.addProperty("chatSwitch", 1);
                conf.addProperty("rankSwitch", 1);
                conf.addProperty("userNumSwitch", 1);
                JsonArray modules = new JsonArray();
                for (int type = 1; type <= 2; type++) {
                    JsonObject m = new JsonObject();
                    m.addProperty("type", type);
                    modules.add(m);
                }
                conf.add("modules", modules);
                o.add("room", r);
                o.add("owner", ownerJson);
                o.add("master", ownerJson);
                o.add("screen", screen);
                o.add("user", user);
                o.add("roomUser", roomUser);
                o.add("livehouseConfView", conf);
                return o;
            }
        });
        // no interaction widget is running in a room of the stand-in: current "0"
        server.route("/v1/room/{id}/widget", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                RoomHandler.room(store, call.pathLong("id"));
                JsonObject o = new JsonObject();
                o.addProperty("current", "0");
                o.add("widgets", new JsonArray());
                return o;
            }
        });
        // activity detail page of a room: none is open in the stand-in
        server.route("/v1/room/conf", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                RoomHandler.room(store, call.longParam("roomId"));
                JsonObject o = new JsonObject();
                o.addProperty("open", false);
                o.addProperty("returnUrl", "");
                return o;
            }
        });
        server.route("/v1/replay/{id}/info", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.Room room = RoomHandler.room(store, call.pathLong("id"));
                Store.User owner = store.user(room.ownerId);
                JsonObject replay = new JsonObject();
                JsonObject anchor = new JsonObject();
                synchronized (store) {
                    if (!room.saveReplay || room.showing) {
                        throw new ApiException("REPLAY_NOT_EXIST", "回放不存在");
                    }
                    anchor.addProperty("id", owner.id);
                    anchor.addProperty("nickName", owner.nickName);
                    anchor.addProperty("faceUrl", owner.faceUrl);
                    replay.addProperty("roomId", room.id);
                    replay.addProperty("showId", room.showId);
                    replay.addProperty("url", server.getBaseUrl() + REPLAY_PATH + room.id + "_" + room.showId + ".flv");
                }
                replay.addProperty("uv", server.im().roomSessions(room.id).size());
                synchronized (store) {
                    replay.addProperty("hot", room.showCoins);
                }
                replay.addProperty("popular", praiseCount(room.id));
                JsonObject o = new JsonObject();
                o.add("anchor", anchor);
                o.add("replay", replay);
                o.addProperty("isFan", call.user != null && store.isFollowing(call.user.id, owner.id));
                return o;
            }
        });
        // the end panel of a multi-broadcast room: how long the show has run (s) and its watchers
        server.route("/v1/room/{id}/multi/stat", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.Room room = RoomHandler.room(store, call.pathLong("id"));
                JsonObject o = new JsonObject();
                synchronized (store) {
                    o.addProperty("time", ((room.showing ? System.currentTimeMillis() : room.showEnd) - room.showStart) / 1000);
                }
                o.addProperty("uv", server.im().roomSessions(room.id).size());
                return o;
            }
        });
        // the rank lines of a room's top bar: the hourly rank of the rooms on air (type "4")
        server.route("/v1/room/rank/top", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                RoomHandler.room(store, call.longParam("roomId"));
                JsonObject hourly = new JsonObject();
                hourly.addProperty("type", LIVING_RANK);
                hourly.addProperty("title", "小时榜");
                hourly.addProperty("entryTitle", "小时榜");
                hourly.addProperty("unit", "名");
                JsonArray list = new JsonArray();
                list.add(hourly);
                return list;
            }
        });
        // the room's place among the rooms on air, by coins taken in their shows
        server.mtop("mtop.youku.laifeng.rec.room.living.rank.get", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.Room room = RoomHandler.room(store, call.longParam("roomId"));
                int place = livingPlace(store, room);
                JsonObject o = new JsonObject();
                o.addProperty("rankDesc", place > 0 ? "第" + place + "名" : "未上榜");
                return o;
            }
        });
        // share text by shareType (bid: the room, video or topic): 1/2 an anchor's room with/without a
        // theme (the anchor's name is put in here), 3/4 a multi-broadcast room (the app puts in the
        // anchor), with the room's links; 10 a short video, 11 a topic
        server.route("/v1/video/share/topic", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                long type = call.longParam("shareType");
                long bid = call.longParam("bid");
                JsonObject o = new JsonObject();
                if (type == SHARE_TOPIC) {
                    // the app titles a topic's share itself
                    return o;
                }
                String topic;
                if (type == SHARE_VIDEO) {
                    // the short-video room shows this text as it is (the feed would put in the name)
                    topic = "来疯精彩小视频，快来看看吧";
                } else {
                    Store.Room room = RoomHandler.room(store, bid);
                    String anchor = "%ANCHOR_NAME%";
                    if (type == SHARE_THEMED_ACTOR_ROOM || type == SHARE_ACTOR_ROOM) {
                        synchronized (store) {
                            anchor = store.user(room.ownerId).nickName;
                        }
                    }
                    topic = type == SHARE_THEMED_ACTOR_ROOM || type == SHARE_THEMED_ROOM
                            ? anchor + "正在直播「％LIVE_THEHE％」，快来围观吧" : anchor + "正在来疯直播，快来围观吧";
                    // the room's page, one link for each share channel
                    String link = server.getBaseUrl() + "/live/room?id=" + room.id;
                    o.addProperty("weixin_url", link);
                    o.addProperty("weibo_url", link);
                    o.addProperty("other_url", link);
                }
                o.addProperty("shareTitle", "来疯直播");
                o.addProperty("shareTopic", topic);
                return o;
            }
        });
        // q: praises counted since the last report; the room sees them, the praiser the new total
        server.imUp("Praise", new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) throws ApiException {
                int q = args.has("q") ? args.get("q").getAsInt() : 0;
                if (q <= 0) {
                    return ImServer.error(-1, "点赞数无效");
                }
                long total;
                boolean first = false;
                synchronized (praises) {
                    total = praiseCount(session.roomId) + q;
                    praises.put(session.roomId, total);
                    if (session.user != null) {
                        if (!praisers.containsKey(session.roomId)) {
                            praisers.put(session.roomId, new HashSet<Long>());
                        }
                        first = praisers.get(session.roomId).add(session.user.id);
                    }
                }
                if (first) {
                    // a viewer's first praise in the room shows in its chat
                    JsonObject liked = new JsonObject();
                    liked.addProperty("u", String.valueOf(session.user.id));
                    liked.addProperty("n", session.user.nickName);
                    liked.addProperty("a", session.user.faceUrl);
                    im.broadcast(session.roomId, "OtherUserFirstPraiseResonse", liked);
                }
                JsonObject down = ImServer.userBody(session.user);
                if (args.has("t") && args.get("t").getAsInt() == MULTI_ROOM_PRAISE) {
                    // a multi-broadcast room draws c hearts for the praiser u
                    down.addProperty("u", String.valueOf(session.user == null ? 0 : session.user.id));
                    down.addProperty("c", q);
                    im.broadcast(session.roomId, "MultOtherPraise", down);
                } else {
                    // the anchor's room draws c hearts: this report's praises
                    down.addProperty("c", q);
                    im.broadcast(session.roomId, "UserOtherPraise", down);
                }
                JsonObject body = new JsonObject();
                body.addProperty("cd", 0);
                body.addProperty("c", total);
                return body;
            }
        });
    }

    /** 1 + the rooms on air that took more coins; 0 when the room is not on air. */
    static int livingPlace(Store store, Store.Room room) {
        synchronized (store) {
            if (!room.showing) {
                return 0;
            }
            int place = 1;
            for (Store.Room r : store.rooms()) {
                if (r.showing && r.showCoins > room.showCoins) {
                    place++;
                }
            }
            return place;
        }
    }

    long praiseCount(long roomId) {
        synchronized (praises) {
            Long n = praises.get(roomId);
            return n == null ? 0 : n;
        }
    }
}
