// Stand-in for the app's backend (stub server): guards. A viewer buys or extends guarding an anchor
// for 1, 3, 6 or 12 months with coins (checked first), gets guard props (the anchor's room is told),
// and can ask an anchor to open guarding. The room's top-bar figures (ScreenStatInfo), its guard
// count among them, and its guard list (PurchaseGuardianUpdate) are answered here. A guard enters the
// guarded anchor's room with the guard badge and entry effect.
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

public class GuardHandler implements Handler {
    public static final long MONTH_PRICE = 300;
    /** a year costs this instead of 12 months */
    public static final long YEAR_PRICE = 3000;
    public static final long MONTH_MS = 30L * 24 * 3600 * 1000;
    /** the entry effect of a guard entering the guarded anchor's room (its zip is served with the gifts') */
    public static final String ENTER_EFFECT = "90001";
    private static volatile GuardHandler sCurrent;

    /** anchor id -> (guard user id -> guarded until, ms) */
    private final Map<Long, Map<Long, Long>> guards = new HashMap<>();
    /** anchors asked to open guarding: anchor id -> asking users */
    private final Map<Long, Set<Long>> notices = new HashMap<>();

    public static long cost(int months) {
        return months == 12 ? YEAR_PRICE : MONTH_PRICE * months;
    }

    @Override
    public void register(final StubServer server) {
        sCurrent = this;
        final Store store = server.store();
        server.route("/v1/guard/price", new Route() {
            @Override
            public Object handle(Call call) {
                JsonObject data = new JsonObject();
                data.addProperty("price", MONTH_PRICE);
                data.addProperty("timestamp", System.currentTimeMillis());
                data.addProperty("discount", 1);
                JsonObject ladder = new JsonObject();
                ladder.addProperty("12", YEAR_PRICE);
                data.add("ladderPrice", ladder);
                return data;
            }
        });
        // anchorId, count (months); answers the props the new guard gets
        server.route("/v2/guard/buy", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User user = call.requireUser();
                long anchorId = call.longParam("anchorId");
                int months = (int) call.longParam("count");
                if (months != 1 && months != 3 && months != 6 && months != 12) {
                    throw new ApiException("PARAM_ERROR", "请选择守护时长");
                }
                if (store.user(anchorId) == null) {
                    throw new ApiException("NOT_FOUND", "主播不存在");
                }
                if (!store.takeCoins(user, cost(months))) {
                    throw new ApiException("NO_COINS", "余额不足，请先充值");
                }
                boolean first;
                synchronized (GuardHandler.this) {
                    Map<Long, Long> of = guards.get(anchorId);
                    if (of == null) {
                        of = new HashMap<>();
                        guards.put(anchorId, of);
                    }
                    Long until = of.get(user.id);
                    first = until == null || until < System.currentTimeMillis();
                    long from = first ? System.currentTimeMillis() : until;
                    of.put(user.id, from + months * MONTH_MS);
                }
                // the anchor's room is told: a first purchase or a renewal
                JsonObject body = ImServer.userBody(user);
                body.addProperty("fi", first);
                long roomId = store.user(anchorId).roomId;
                server.im().broadcast(roomId, "PurchaseGuardian", body);
                // and its top bar's guard count changed
                server.im().broadcast(roomId, "ScreenStatInfo", stats(server, roomId));
                server.im().broadcast(roomId, "PurchaseGuardianUpdate", guardList(store, anchorId));
                JsonArray props = new JsonArray();
                props.add(prop("守护之心", months * 10L, 1));
                props.add(prop("流星", months * 5L, 2));
                return props;
            }
        });
        // the top bar asks for the room's figures when it connects; they come down again when they change
        server.imUp("ScreenStatInfo", new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) {
                return stats(server, session.roomId);
            }
        });
        // the top bar asks for the room's guards when it connects: the list comes down as an update
        server.imUp("PatronSaint", new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) {
                JsonObject list = guardList(store, store.room(session.roomId).ownerId);
                im.push(session, "PurchaseGuardianUpdate", list);
                return list;
            }
        });
        server.route("/v1/guard/notify", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User user = call.requireUser();
                Store.Room room = store.room(call.longParam("roomId"));
                if (room == null) {
                    throw new ApiException("NOT_FOUND", "房间不存在");
                }
                synchronized (GuardHandler.this) {
                    Set<Long> asking = notices.get(room.ownerId);
                    if (asking == null) {
                        asking = new HashSet<>();
                        notices.put(room.ownerId, asking);
                    }
                    asking.add(user.id);
                }
                return new JsonObject();
            }
        });
    }

    /** A user entering the room of the anchor it guards comes in with the guard badge (oms 2) and entry effect (ei). */
    public static void onEnter(Store store, long roomId, Store.User user, JsonObject enter) {
        GuardHandler h = sCurrent;
        Store.Room room = store.room(roomId);
        if (h != null && user != null && room != null && h.guarding(room.ownerId, user.id)) {
            JsonArray oms = new JsonArray();
            oms.add(2);
            enter.add("oms", oms);
            enter.addProperty("ei", ENTER_EFFECT);
        }
    }

    /** Whether the user enters rooms as a guard, or guards enter the user's room: its device needs the entry effect. */
    public static boolean seesEnterEffect(long userId) {
        GuardHandler h = sCurrent;
        if (h == null) {
            return false;
        }
        synchronized (h) {
            for (Map.Entry<Long, Map<Long, Long>> anchor : h.guards.entrySet()) {
                for (Long guard : anchor.getValue().keySet()) {
                    if ((anchor.getKey() == userId || guard == userId) && h.guarding(anchor.getKey(), guard)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private synchronized boolean guarding(long anchorId, long userId) {
        Map<Long, Long> of = guards.get(anchorId);
        Long until = of == null ? null : of.get(userId);
        return until != null && until > System.currentTimeMillis();
    }

    /** The room's top-bar figures: uc online, h hot (coins its show took), sp fans, pn guards now, pt guards ever. */
    private JsonObject stats(StubServer server, long roomId) {
        Store store = server.store();
        Store.Room room = store.room(roomId);
        JsonObject body = new JsonObject();
        body.addProperty("cd", 0);
        body.addProperty("uc", server.im().roomSessions(roomId).size());
        body.addProperty("sp", store.fansCount(room.ownerId));
        synchronized (store) {
            body.addProperty("h", room.showCoins);
        }
        int now = 0;
        int ever = 0;
        synchronized (this) {
            Map<Long, Long> of = guards.get(room.ownerId);
            if (of != null) {
                for (Long until : of.values()) {
                    ever++;
                    if (until > System.currentTimeMillis()) {
                        now++;
                    }
                }
            }
        }
        body.addProperty("pn", now);
        body.addProperty("pt", ever);
        return body;
    }

    /** The anchor's guards now: u id, n name, f face, ld / lh days and hours left; total. */
    private synchronized JsonObject guardList(Store store, long anchorId) {
        JsonArray list = new JsonArray();
        Map<Long, Long> of = guards.get(anchorId);
        if (of != null) {
            for (Map.Entry<Long, Long> e : of.entrySet()) {
                long left = e.getValue() - System.currentTimeMillis();
                if (left > 0) {
                    Store.User u = store.user(e.getKey());
                    JsonObject guard = new JsonObject();
                    guard.addProperty("u", String.valueOf(u.id));
                    guard.addProperty("n", u.nickName);
                    guard.addProperty("f", u.faceUrl);
                    guard.addProperty("ld", left / (24 * 3600 * 1000L));
                    guard.addProperty("lh", left / (3600 * 1000L) % 24);
                    list.add(guard);
                }
            }
        }
        JsonObject body = new JsonObject();
        body.add("list", list);
        body.addProperty("total", list.size());
        return body;
    }

    private static JsonObject prop(String name, long count, int type) {
        JsonObject o = new JsonObject();
        o.addProperty("giftName", name);
        o.addProperty("url", "");
        o.addProperty("count", count);
        o.addProperty("type", type);
        return o;
    }
}
