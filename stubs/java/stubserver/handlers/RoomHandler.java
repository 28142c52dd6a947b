// Stand-in for the app's backend (stub server): room info (with the IM gate and token, and the
// anchor's mic while on air), room status, room owner and anchor entry.
package stubserver.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.ApiException;
import stubserver.Call;
import stubserver.Handler;
import stubserver.Route;
import stubserver.Store;
import stubserver.StubServer;

public class RoomHandler implements Handler {

    @Override
    public void register(final StubServer server) {
        final Store store = server.store();
        Route info = new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.Room room = room(store, call.pathLong("id"));
                Store.User owner = store.user(room.ownerId);
                JsonObject o = new JsonObject();
                JsonObject anchor = new JsonObject();
                JsonObject r = new JsonObject();
                JsonObject im = new JsonObject();
                synchronized (store) {
                    anchor.addProperty("id", owner.id);
                    anchor.addProperty("nickName", owner.nickName);
                    anchor.addProperty("faceUrl", owner.faceUrl);
                    r.addProperty("id", room.id);
                    r.addProperty("type", room.type);
                    r.addProperty("status", room.showing ? 1 : 0);
                    r.addProperty("showId", room.showId);
                    // the app names the current show its screen
                    r.addProperty("screenId", room.showId);
                    r.addProperty("roomDescInfo", "房间号：" + room.id);
                    r.addProperty("classType", room.classType);
                    r.addProperty("theme", room.title);
                    r.addProperty("notice", room.notice);
                    r.addProperty("horizontalScreen", room.landscape);
                    r.addProperty("preStartTime", room.nextShowTime);
                    r.addProperty("saveReplay", room.saveReplay);
                }
                anchor.addProperty("fs", store.fansCount(owner.id));
                im.addProperty("gate", server.getImUrl());
                im.addProperty("token", call.user == null ? "" : call.user.token);
                o.add("anchor", anchor);
                o.add("room", r);
                o.add("im", im);
                // on air: the anchor's mic, as the media area serves it, for the viewer's player
                JsonObject mic = MediaHandler.anchorMic(store, room);
                if (mic != null) {
                    JsonArray mcs = new JsonArray();
                    mcs.add(mic);
                    JsonObject micInfo = new JsonObject();
                    micInfo.add("mcs", mcs);
                    o.add("mic", micInfo);
                }
                return o;
            }
        };
        server.route("/v1/room/{id}/actor/info", info);
        server.route("/v1/room/{id}/people/info", info);
        // the caller's standing in the room: follows the anchor, is the anchor, is put out
        server.route("/v1/room/{id}/user", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                Store.Room room = room(store, call.pathLong("id"));
                JsonObject user = new JsonObject();
                user.addProperty("id", me.id);
                user.addProperty("isFan", store.isFollowing(me.id, room.ownerId));
                user.addProperty("isRoomAnchor", room.ownerId == me.id);
                JsonObject status = new JsonObject();
                synchronized (store) {
                    status.addProperty("roomKickOut", room.kicked.containsKey(me.id));
                    status.addProperty("roomKickOutMsg", room.kicked.containsKey(me.id) ? room.kicked.get(me.id) : "");
                }
                JsonObject o = new JsonObject();
                o.add("user", user);
                o.add("roomStatus", status);
                return o;
            }
        });
        server.route("/v1/room/{id}/status", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.Room room = room(store, call.pathLong("id"));
                JsonObject o = new JsonObject();
                synchronized (store) {
                    o.addProperty("roomId", room.id);
                    o.addProperty("type", room.type);
                    o.addProperty("isShow", room.showing);
                }
                return o;
            }
        });
        // the owner sets replay saving, next show time and orientation: roomId, roomInfo (JSON)
        server.mtop("mtop.youku.laifeng.room.modify", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                Store.Room room = room(store, call.longParam("roomId"));
                if (room.ownerId != me.id) {
                    throw new ApiException("NOT_ROOM_OWNER", "只有主播可以修改房间");
                }
                JsonObject info = JsonParser.parseString(call.param("roomInfo")).getAsJsonObject();
                synchronized (store) {
                    if (info.has("saveReplay")) {
                        room.saveReplay = "1".equals(info.get("saveReplay").getAsString());
                    }
                    if (info.has("nextShowTime")) {
                        room.nextShowTime = info.get("nextShowTime").getAsLong();
                    }
                    if (info.has("landscape")) {
                        room.landscape = "1".equals(info.get("landscape").getAsString());
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("roomId", room.id);
                return o;
            }
        });
        // rid -> the owner's user id
        server.route("/v1/room/owner", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                return room(store, call.longParam("rid")).ownerId;
            }
        });
        // aid -> the anchor's room and whether a show is on
        server.route("/v1/anchor/enter", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User u = store.user(call.longParam("aid"));
                if (u == null) {
                    throw new ApiException("USER_NOT_EXIST", "用户不存在");
                }
                Store.Room room = store.room(u.roomId);
                JsonObject anchor = new JsonObject();
                synchronized (store) {
                    anchor.addProperty("id", u.id);
                    anchor.addProperty("nickName", u.nickName);
                    anchor.addProperty("roomId", room.id);
                    anchor.addProperty("show", room.showing ? 1 : 0);
                }
                UserCardHandler.pageFields(store, call.user, u, anchor);
                JsonObject o = new JsonObject();
                o.add("anchor", anchor);
                // > 0: the caller signed in on the anchor's wall today (the pages mark their sign-in button)
                o.addProperty("checkRank", call.user == null ? 0 : PublicPageHandler.checkRank(store, u.id, call.user.id));
                return o;
            }
        });
    }

    public static Store.Room room(Store store, long id) throws ApiException {
        Store.Room room = store.room(id);
        if (room == null) {
            throw new ApiException("ROOM_NOT_EXIST", "房间不存在");
        }
        return room;
    }
}
