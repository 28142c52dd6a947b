// Stand-in for the app's backend (stub server): red packets. Viewers send packet kinds from the
// red packet config (PLUAssignRedpack), anchors hand out a sum split into shares (/v1/redpack/send);
// the room is told, each user grabs one share once (the share's coins are added to the grabber, the
// room's chat is told), and anyone can read who got what.
package stubserver.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubserver.ApiException;
import stubserver.Call;
import stubserver.Handler;
import stubserver.ImRoute;
import stubserver.ImServer;
import stubserver.Route;
import stubserver.Store;
import stubserver.StubServer;

public class RedPacketHandler implements Handler {
    /** seconds a packet can be grabbed */
    public static final long LIFETIME_S = 60;
    /** seconds an anchor packet counts down before it opens */
    public static final long DELAY_S = 5;

    /** grab answers (s) */
    public static final int GRAB_OK = 0;
    public static final int GRAB_ALL_GONE = 3;
    public static final int GRAB_ALREADY = 4;
    public static final int GRAB_EXPIRED = 5;

    /** packet kinds viewers can send: id, name, coins, shares */
    private static final long[][] KINDS = {{101, 100, 5}, {102, 520, 10}, {103, 1314, 20}};
    private static final String[] KIND_NAMES = {"小红包", "爱心红包", "豪华红包"};

    static class Packet {
        long id;
        long roomId;
        boolean anchor;
        Store.User sender;
        String title;
        long coins;
        int copies;
        long createdAt;
        final List<Long> shares = new ArrayList<>();
        final Map<Long, Long> grabbed = new LinkedHashMap<>();
        final Map<Long, String> names = new LinkedHashMap<>();
    }

    private final Map<Long, Packet> packets = new LinkedHashMap<>();
    private final Random random = new Random();
    private long nextId = 5001;

    @Override
    public void register(final StubServer server) {
        final Store store = server.store();
        server.route("/v1/redpack/config", new Route() {
            @Override
            public Object handle(Call call) {
                JsonObject packs = new JsonObject();
                for (int i = 0; i < KINDS.length; i++) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", KINDS[i][0]);
                    o.addProperty("name", KIND_NAMES[i]);
                    o.addProperty("coin", KINDS[i][1]);
                    o.addProperty("copies", KINDS[i][2]);
                    o.addProperty("sIcon", "");
                    o.addProperty("mIcon", "");
                    o.addProperty("bIcon", "");
                    packs.add(String.valueOf(KINDS[i][0]), o);
                }
                JsonObject data = new JsonObject();
                data.add("redpacks", packs);
                return data;
            }
        });
        // c: coins, n: shares, s: title; the anchor pays from his coins, in his own room
        server.route("/v1/redpack/send", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User user = call.requireUser();
                long coins = call.longParam("c");
                long copies = call.longParam("n");
                if (coins <= 0 || copies <= 0 || copies > coins) {
                    throw new ApiException("PARAM_ERROR", "红包金额或个数不对");
                }
                if (!store.takeCoins(user, coins)) {
                    throw new ApiException("NO_COINS", "余额不足");
                }
                Packet p = create(user, user.roomId, true, call.param("s", "恭喜发财，大吉大利"), coins, (int) copies);
                server.im().broadcast(p.roomId, "RedPackComing", actorBody(p, null));
                return actorBody(p, user);
            }
        });
        // rdid: packet kind
        server.imUp("PLUAssignRedpack", new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) throws ApiException {
                Store.User user = requireUser(session);
                long kind = args.has("rdid") ? args.get("rdid").getAsLong() : 0;
                int k = -1;
                for (int i = 0; i < KINDS.length; i++) {
                    if (KINDS[i][0] == kind) {
                        k = i;
                    }
                }
                if (k < 0) {
                    return ImServer.error(-1, "红包不存在");
                }
                if (!store.takeCoins(user, KINDS[k][1])) {
                    return ImServer.error(GiftHandler.CD_NO_COINS, "余额不足");
                }
                String title = args.has("s") && args.get("s").getAsString().length() > 0 ? args.get("s").getAsString() : "恭喜发财，大吉大利";
                Packet p = create(user, session.roomId, false, title, KINDS[k][1], (int) KINDS[k][2]);
                im.broadcast(p.roomId, "RedPack4ViewerComing", viewerBody(p, null));
                JsonObject body = ok("发送成功");
                synchronized (store) {
                    body.addProperty("coins", user.coins);
                }
                return body;
            }
        });
        server.imUp("PLURedpackData", new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) {
                JsonArray list = new JsonArray();
                synchronized (RedPacketHandler.this) {
                    for (Packet p : packets.values()) {
                        if (!p.anchor && p.roomId == session.roomId && state(p) == 0) {
                            list.add(viewerBody(p, session.user));
                        }
                    }
                }
                JsonObject body = ok("");
                body.add("rdl", list);
                return body;
            }
        });
        server.imUp("PLURedpackInfo", new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) throws ApiException {
                Packet p = packet(args);
                JsonObject body = viewerBody(p, session.user);
                body.addProperty("cd", 0);
                return body;
            }
        });
        ImRoute pond = new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) {
                Packet open = null;
                synchronized (RedPacketHandler.this) {
                    for (Packet p : packets.values()) {
                        if (p.anchor && p.roomId == session.roomId && state(p) == 0) {
                            open = p;
                        }
                    }
                }
                if (open != null) {
                    JsonObject body = actorBody(open, session.user);
                    body.addProperty("cd", 0);
                    return body;
                }
                JsonObject body = ok("");
                body.addProperty("id", 0);
                Store.Room room = store.room(session.roomId);
                Store.User owner = room == null ? null : store.user(room.ownerId);
                synchronized (store) {
                    body.addProperty("pc", owner == null ? 0 : owner.coins);
                }
                return body;
            }
        };
        server.imUp("PondData", pond);
        server.imUp("PeopleLivePondData", pond);
        ImRoute grab = new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) throws ApiException {
                Store.User user = requireUser(session);
                Packet p = packet(args);
                int s;
                long got = 0;
                synchronized (RedPacketHandler.this) {
                    if (p.grabbed.containsKey(user.id)) {
                        // c stays 0: the app adds c to the balance; the record screen finds the earlier share in l
                        s = GRAB_ALREADY;
                    } else if (state(p) == 2) {
                        s = GRAB_EXPIRED;
                    } else if (p.shares.isEmpty()) {
                        s = GRAB_ALL_GONE;
                    } else {
                        s = GRAB_OK;
                        got = p.shares.remove(0);
                        p.grabbed.put(user.id, got);
                        p.names.put(user.id, user.nickName);
                    }
                }
                if (s == GRAB_OK) {
                    store.addCoins(user, got);
                    // the room's chat tells who got how much: u the grabber (aui too for a viewer's packet),
                    // aun the sender
                    JsonObject grabbed = ImServer.userBody(user);
                    grabbed.addProperty("u", user.id);
                    grabbed.addProperty("c", got);
                    grabbed.addProperty("r", p.id);
                    if (p.anchor) {
                        im.broadcast(p.roomId, "NotifyUserRobPacket", grabbed);
                    } else {
                        grabbed.addProperty("aui", user.id);
                        grabbed.addProperty("aun", p.sender.nickName);
                        im.broadcast(p.roomId, "GrabViewerRedPacket", grabbed);
                    }
                    if (p.shares.isEmpty()) {
                        JsonObject robbed = new JsonObject();
                        robbed.addProperty("r", p.id);
                        im.broadcast(p.roomId, "RedPackRobbed", robbed);
                    }
                }
                JsonObject body = listBody(p, s);
                body.addProperty("c", got);
                return body;
            }
        };
        server.imUp("GrabRedpack", grab);
        server.imUp("PeopleLiveGrabRedpack", grab);
        server.imUp("PLUGrabRedpack", grab);
        ImRoute list = new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) throws ApiException {
                Packet p = packet(args);
                JsonObject body;
                synchronized (RedPacketHandler.this) {
                    body = listBody(p, state(p));
                    Long mine = session.user == null ? null : p.grabbed.get(session.user.id);
                    body.addProperty("c", mine == null ? 0 : mine);
                }
                return body;
            }
        };
        server.imUp("GrabedRedpackUserList", list);
        server.imUp("PeopleLiveGrabedRedpackUserList", list);
        server.imUp("PLUGrabedRedpackUserList", list);
    }

    private static Store.User requireUser(ImServer.Session session) throws ApiException {
        if (session.user == null) {
            throw new ApiException("NOT_LOGIN", "请先登录");
        }
        return session.user;
    }

    private synchronized Packet create(Store.User sender, long roomId, boolean anchor, String title, long coins, int copies) {
        Packet p = new Packet();
        p.id = nextId++;
        p.roomId = roomId;
        p.anchor = anchor;
        p.sender = sender;
        p.title = title;
        p.coins = coins;
        p.copies = copies;
        p.createdAt = System.currentTimeMillis();
        // every share gets at least one coin; the rest is spread at random
        long rest = coins - copies;
        for (int i = 0; i < copies; i++) {
            long extra = i == copies - 1 ? rest : (long) (random.nextDouble() * rest * 2 / (copies - i));
            extra = Math.min(extra, rest);
            p.shares.add(1 + extra);
            rest -= extra;
        }
        packets.put(p.id, p);
        return p;
    }

    private synchronized Packet packet(JsonObject args) throws ApiException {
        long id;
        try {
            id = Long.parseLong(args.get("r").getAsString());
        } catch (RuntimeException e) {
            throw new ApiException("PARAM_ERROR", "缺少参数 r");
        }
        Packet p = packets.get(id);
        if (p == null) {
            throw new ApiException("NOT_FOUND", "红包不存在");
        }
        return p;
    }

    /** 0 open, 1 all grabbed, 2 expired */
    private static int state(Packet p) {
        if (p.shares.isEmpty()) {
            return 1;
        }
        long lifetime = (p.anchor ? DELAY_S + LIFETIME_S : LIFETIME_S) * 1000;
        return System.currentTimeMillis() - p.createdAt > lifetime ? 2 : 0;
    }

    private static JsonObject ok(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("cd", 0);
        body.addProperty("m", message);
        return body;
    }

    private static void common(JsonObject body, Packet p) {
        long now = System.currentTimeMillis();
        body.addProperty("id", p.id);
        body.addProperty("s", p.title);
        body.addProperty("aui", p.sender.id);
        body.addProperty("aun", p.sender.nickName);
        body.addProperty("aua", p.sender.faceUrl);
        body.addProperty("aut", 0);
        body.addProperty("at", p.createdAt);
        body.addProperty("ct", now);
    }

    /** An anchor packet as RedPacket4Actor: e lifetime after the c seconds of countdown. */
    private synchronized JsonObject actorBody(Packet p, Store.User viewer) {
        JsonObject body = new JsonObject();
        common(body, p);
        body.addProperty("e", LIFETIME_S + DELAY_S);
        body.addProperty("c", DELAY_S);
        body.addProperty("pc", p.sender.coins);
        body.addProperty("ca", false);
        body.addProperty("ig", viewer != null && p.grabbed.containsKey(viewer.id));
        return body;
    }

    /** A viewer packet as RedPacket4Viewer: ac its coins, st its state. */
    private synchronized JsonObject viewerBody(Packet p, Store.User viewer) {
        JsonObject body = new JsonObject();
        common(body, p);
        body.addProperty("e", LIFETIME_S);
        body.addProperty("c", 0);
        body.addProperty("ac", p.coins);
        body.addProperty("st", state(p));
        body.addProperty("ig", viewer != null && p.grabbed.containsKey(viewer.id));
        return body;
    }

    /** Who got what (GrabedRedPackUserListResponse): s status, l the grabs. */
    private synchronized JsonObject listBody(Packet p, int s) {
        JsonObject body = ok("");
        body.addProperty("s", s);
        body.addProperty("r", String.valueOf(p.id));
        body.addProperty("an", p.sender.nickName);
        body.addProperty("aa", p.sender.faceUrl);
        body.addProperty("ai", p.sender.id);
        body.addProperty("tp", p.copies);
        body.addProperty("tc", p.coins);
        long left = 0;
        for (Long share : p.shares) {
            left += share;
        }
        body.addProperty("rp", p.shares.size());
        body.addProperty("rc", left);
        body.addProperty("sn", "");
        JsonArray l = new JsonArray();
        for (Map.Entry<Long, Long> e : p.grabbed.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("r", p.id);
            o.addProperty("u", e.getKey());
            o.addProperty("n", p.names.get(e.getKey()));
            o.addProperty("c", e.getValue());
            l.add(o);
        }
        body.add("l", l);
        return body;
    }
}
