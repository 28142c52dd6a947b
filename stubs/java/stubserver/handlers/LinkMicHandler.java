// Stand-in for the app's backend (stub server): class mic-link. Per room: whether linking is open, the
// hand-up queue and who is on the mic; each change is pushed to the room on the IM channel.
package stubserver.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiException;
import stubserver.Call;
import stubserver.Handler;
import stubserver.ImServer;
import stubserver.Route;
import stubserver.Store;
import stubserver.StubServer;

public class LinkMicHandler implements Handler {

    private static final String PREFIX = "mtop.youku.laifeng.ilm.";

    private static class MicRoom {
        boolean open;
        final List<Long> queue = new ArrayList<>();
        final List<Long> onMic = new ArrayList<>();
    }

    private final Map<Long, MicRoom> rooms = new HashMap<>();
    private StubServer server;
    private Store store;

    @Override
    public void register(final StubServer server) {
        this.server = server;
        this.store = server.store();
        server.mtop(PREFIX + "linkmic.switch", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                long roomId = ownedRoom(call);
                boolean open = Boolean.parseBoolean(call.param("switch"));
                synchronized (rooms) {
                    MicRoom room = room(roomId);
                    room.open = open;
                    if (!open) {
                        room.queue.clear();
                    }
                }
                JsonObject body = new JsonObject();
                body.addProperty("enable", open);
                server.im().broadcast(roomId, "LinkMicSwitch", body);
                if (!open) {
                    pushOrder(roomId);
                }
                return new JsonObject();
            }
        });
        server.mtop(PREFIX + "linkmic.apply", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                long roomId = call.longParam("roomId");
                synchronized (rooms) {
                    MicRoom room = room(roomId);
                    if (!room.open) {
                        throw new ApiException("LINKMIC_CLOSED", "主播未开启连麦");
                    }
                    if (!room.queue.contains(me.id) && !room.onMic.contains(me.id)) {
                        room.queue.add(me.id);
                    }
                }
                pushOrder(roomId);
                return new JsonObject();
            }
        });
        server.mtop(PREFIX + "linkmic.getQueue", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                long roomId = call.longParam("roomId");
                JsonObject data = new JsonObject();
                synchronized (rooms) {
                    data.add("result", users(room(roomId).queue));
                }
                return data;
            }
        });
        server.mtop(PREFIX + "linkmic.agreeApply", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                long roomId = ownedRoom(call);
                long uid = call.longParam("uid");
                synchronized (rooms) {
                    MicRoom room = room(roomId);
                    if (!room.queue.remove(uid)) {
                        throw new ApiException("NOT_IN_QUEUE", "该用户未申请连麦");
                    }
                    room.onMic.add(uid);
                }
                Store.User user = store.user(uid);
                JsonObject args = new JsonObject();
                args.addProperty("targetuserid", uid);
                JsonObject body = new JsonObject();
                body.addProperty("n", user == null ? "" : user.nickName);
                body.addProperty("localRoomId", String.valueOf(roomId));
                body.addProperty("alias", roomId + "_" + uid);
                body.addProperty("format", "Rtp");
                body.addProperty("upUrl", "rtp://127.0.0.1/live/" + roomId + "_" + uid);
                args.addProperty("body", body.toString());
                for (ImServer.Session s : server.im().roomSessions(roomId)) {
                    JsonObject frame = new JsonObject();
                    frame.addProperty("type", "down");
                    frame.addProperty("event", "LinkMicAgree");
                    frame.add("args", args);
                    if (s.socket.isOpen()) {
                        s.socket.send(frame.toString());
                    }
                }
                pushOrder(roomId);
                pushMics(roomId);
                return new JsonObject();
            }
        });
        server.mtop(PREFIX + "linkmic.anchorOff", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                long roomId = ownedRoom(call);
                long uid = call.longParam("userId");
                synchronized (rooms) {
                    if (!room(roomId).onMic.remove(uid)) {
                        throw new ApiException("NOT_ON_MIC", "该用户不在麦上");
                    }
                }
                pushMics(roomId);
                return new JsonObject();
            }
        });
        server.mtop(PREFIX + "linkmic.clearQueue", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                long roomId = ownedRoom(call);
                synchronized (rooms) {
                    room(roomId).queue.clear();
                }
                pushOrder(roomId);
                return new JsonObject();
            }
        });
        server.mtop(PREFIX + "playCtrl", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                long roomId = call.longParam("roomId");
                Store.Room room = store.room(roomId);
                if (room == null) {
                    throw new ApiException("ROOM_NOT_EXIST", "房间不存在");
                }
                JsonObject data = new JsonObject();
                data.addProperty("roomId", roomId);
                data.addProperty("showing", room.showing);
                data.addProperty("horizontalScreen", room.landscape);
                // micNo: only that mic's stream
                String micNo = call.param("micNo", "");
                JsonArray mcs = new JsonArray();
                for (JsonElement mic : mics(roomId)) {
                    if (micNo.length() == 0
                            || micNo.equals(mic.getAsJsonObject().getAsJsonObject("ms").get("mn").getAsString())) {
                        mcs.add(mic);
                    }
                }
                data.add("mcs", mcs);
                return data;
            }
        });
    }

    private MicRoom room(long roomId) {
        MicRoom room = rooms.get(roomId);
        if (room == null) {
            room = new MicRoom();
            rooms.put(roomId, room);
        }
        return room;
    }

    private long ownedRoom(Call call) throws ApiException {
        Store.User me = call.requireUser();
        long roomId = call.longParam("roomId");
        Store.Room room = store.room(roomId);
        if (room == null || room.ownerId != me.id) {
            throw new ApiException("NO_PERMISSION", "只有主播可以操作连麦");
        }
        return roomId;
    }

    private JsonArray users(List<Long> ids) {
        JsonArray list = new JsonArray();
        for (long id : ids) {
            Store.User u = store.user(id);
            JsonObject item = new JsonObject();
            item.addProperty("u", id);
            item.addProperty("n", u == null ? "" : u.nickName);
            item.addProperty("f", u == null ? "" : u.faceUrl);
            list.add(item);
        }
        return list;
    }

    /** The room's owner as the main mic (mn 1), then each linked user (mn 2, 3 ...). */
    private JsonArray mics(long roomId) {
        List<Long> ids = new ArrayList<>();
        Store.Room room = store.room(roomId);
        if (room != null) {
            ids.add(room.ownerId);
        }
        synchronized (rooms) {
            ids.addAll(room(roomId).onMic);
        }
        JsonArray mcs = new JsonArray();
        for (int i = 0; i < ids.size(); i++) {
            long id = ids.get(i);
            Store.User u = store.user(id);
            JsonObject mu = new JsonObject();
            mu.addProperty("u", id);
            mu.addProperty("n", u == null ? "" : u.nickName);
            mu.addProperty("f", u == null ? "" : u.faceUrl);
            mu.addProperty("ia", i == 0 ? 1 : 0);
            mu.addProperty("ha", 1);
            JsonObject stream = new JsonObject();
            stream.addProperty("Url", "rtp://127.0.0.1/live/" + roomId + "_" + id);
            stream.addProperty("Format", "Rtp");
            JsonArray rtp = new JsonArray();
            rtp.add(stream);
            JsonObject playInfo = new JsonObject();
            playInfo.add("rtp", rtp);
            JsonObject ms = new JsonObject();
            ms.addProperty("u", id);
            ms.addProperty("ln", roomId + "_" + id);
            ms.addProperty("mn", i + 1);
            ms.addProperty("hv", 1);
            ms.add("playInfo", playInfo);
            JsonObject mic = new JsonObject();
            mic.add("mu", mu);
            mic.add("ms", ms);
            // t: the mic's tags, p: its order
            JsonObject me = new JsonObject();
            me.add("t", new JsonArray());
            me.addProperty("p", i);
            mic.add("me", me);
            mcs.add(mic);
        }
        return mcs;
    }

    private void pushOrder(long roomId) {
        JsonObject body = new JsonObject();
        synchronized (rooms) {
            body.add("ul", users(room(roomId).queue));
        }
        server.im().broadcast(roomId, "LiveHouseMicOrderChange", body);
    }

    private void pushMics(long roomId) {
        JsonObject body = new JsonObject();
        body.add("mcs", mics(roomId));
        server.im().broadcast(roomId, "MicChangeV2", body);
    }
}
