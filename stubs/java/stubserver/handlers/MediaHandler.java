// Stand-in for the app's backend (stub server): media. The mics of a room (the anchor on mic 1
// while the room is on air) and the play addresses of a live stream, named like the push alias
// the actor-live area hands out ("live_<room>_<show>") or a linked user's ("<room>_<user>"); an ended
// or unknown stream is refused. The ingest's word that a pushed stream stopped takes its show off
// air and tells the room ("Broadcast").
package stubserver.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.ApiException;
import stubserver.Call;
import stubserver.Handler;
import stubserver.Route;
import stubserver.Store;
import stubserver.StubServer;

public class MediaHandler implements Handler {

    @Override
    public void register(final StubServer server) {
        final Store store = server.store();
        server.route("/v1/room/{id}/mic", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.Room room = RoomHandler.room(store, call.pathLong("id"));
                JsonArray mics = new JsonArray();
                JsonObject mic = anchorMic(store, room);
                if (mic != null) {
                    mics.add(mic);
                }
                return mics;
            }
        });
        server.route("/v1/stream/play", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                String alias = call.param("alias");
                Store.Room room = roomOfAlias(store, alias);
                long userId = room == null ? 0 : room.ownerId;
                // a user linked to a room's mic pushes as "<room>_<user>" (the mic-link agree's alias)
                String[] linked = alias.split("_");
                if (room == null && linked.length == 2 && linked[0].matches("\\d+") && linked[1].matches("\\d+")
                        && store.user(Long.parseLong(linked[1])) != null) {
                    room = store.room(Long.parseLong(linked[0]));
                    room = room != null && room.showing ? room : null;
                    userId = Long.parseLong(linked[1]);
                }
                if (room == null) {
                    throw new ApiException("STREAM_NOT_FOUND", "直播已结束");
                }
                String host = server.getBaseUrl().substring("http://".length());
                JsonObject rtpInfo = new JsonObject();
                rtpInfo.addProperty("UdpPort", 0);
                rtpInfo.addProperty("TcpPort", 0);
                rtpInfo.addProperty("StreamId", alias);
                rtpInfo.addProperty("PlayToken", alias);
                rtpInfo.addProperty("Url", server.getBaseUrl() + "/rtp/" + alias);
                JsonArray urls = new JsonArray();
                urls.add(entry("flv", server.getBaseUrl() + "/live/" + alias + ".flv"));
                try {
                    urls.add(entry("rtp", "RTP://" + host + "/" + alias + "?appid=101&alias=" + alias
                            + "&token=" + alias + "&userid=" + userId + "&rtp="
                            + java.net.URLEncoder.encode(rtpInfo.toString(), "UTF-8")));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
                return urls;
            }
        });
        server.route("/live/{alias}/unpublish", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.Room room;
                JsonObject body = new JsonObject();
                body.addProperty("st", 0);
                synchronized (store) {
                    room = roomOfAlias(store, call.pathVars.get("alias"));
                    if (room == null) {
                        throw new ApiException("STREAM_NOT_FOUND", "直播已结束");
                    }
                    room.showing = false;
                    room.showEnd = System.currentTimeMillis();
                    body.addProperty("sci", room.showId);
                }
                server.im().broadcast(room.id, "Broadcast", body);
                return new JsonObject();
            }
        });
    }

    private static JsonObject entry(String format, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("format", format);
        o.addProperty("url", url);
        return o;
    }

    /** The anchor on mic 1 playing the room's live stream; null while the room is not on air. */
    static JsonObject anchorMic(Store store, Store.Room room) {
        synchronized (store) {
            if (!room.showing) {
                return null;
            }
            Store.User owner = store.user(room.ownerId);
            JsonObject mu = new JsonObject();
            mu.addProperty("u", owner.id);
            mu.addProperty("n", owner.nickName);
            mu.addProperty("f", owner.faceUrl);
            mu.addProperty("ia", 1);
            mu.addProperty("ls", 1);
            mu.addProperty("ha", 1);
            JsonObject ms = new JsonObject();
            ms.addProperty("u", owner.id);
            ms.addProperty("ln", alias(room));
            ms.addProperty("mn", 1);
            ms.addProperty("hv", room.landscape ? 1 : 0);
            ms.addProperty("apd", 101);
            JsonObject me = new JsonObject();
            me.add("t", new JsonArray());
            JsonObject mic = new JsonObject();
            mic.addProperty("code", 0);
            mic.add("mu", mu);
            mic.add("ms", ms);
            mic.add("me", me);
            return mic;
        }
    }

    static String alias(Store.Room room) {
        return "live_" + room.id + "_" + room.showId;
    }

    private static Store.Room roomOfAlias(Store store, String alias) {
        String[] parts = alias.split("_");
        if (parts.length != 3 || !"live".equals(parts[0])) {
            return null;
        }
        try {
            Store.Room room = store.room(Long.parseLong(parts[1]));
            synchronized (store) {
                return room != null && room.showing && room.showId == Long.parseLong(parts[2]) ? room : null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
