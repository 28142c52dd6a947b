// Stand-in for the app's backend (stub server): each user's backpack (knapsack). A new user finds a
// few free gifts and a horn in it. Sending a backpack gift (Pack) takes it from the backpack, not
// from the coins, and the room sees it as a gift; the owner is told of the change (PackChange) and
// of a refusal (PackConsume). Using the horn (Pack on it) flies a HornMessage over the room.
// Watch-and-receive: a signed-in viewer who asks for it (WatchAndReceive) gets WAR_NUM flowers in the
// backpack every warSeconds of staying in the room, and is told of each draw (num) and the next one.
package stubserver.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import stubserver.ApiException;
import stubserver.Handler;
import stubserver.ImRoute;
import stubserver.ImServer;
import stubserver.Store;
import stubserver.StubServer;

public class KnapsackHandler implements Handler {
    /** item gid of the horn */
    public static final long HORN_GID = 9001;
    /** watch-and-receive: the flower, WAR_NUM of them a draw, every warSeconds */
    public static final long WAR_GIFT = 1;
    public static final long WAR_NUM = 2;
    public static volatile int warSeconds = 300;

    static class Item {
        long gid;
        long count;
        long businessId;
        String typeid;
        String name;
        String desc;
    }

    /** user id -> gid -> item */
    private final Map<Long, Map<Long, Item>> packs = new HashMap<>();
    /** watchers with a draw due: session -> when (ms) */
    private final Map<ImServer.Session, Long> draws = new HashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

    @Override
    public void register(final StubServer server) {
        final Store store = server.store();
        server.imUp("PackInfo", new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) throws ApiException {
                Store.User user = requireUser(session);
                JsonArray list = new JsonArray();
                synchronized (KnapsackHandler.this) {
                    for (Item item : pack(user, store).values()) {
                        list.add(json(item));
                    }
                }
                JsonObject body = new JsonObject();
                body.addProperty("cd", 0);
                body.add("list", list);
                return body;
            }
        });
        server.imUp("WatchAndReceive", new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) throws ApiException {
                requireUser(session);
                long due;
                synchronized (KnapsackHandler.this) {
                    Long d = draws.get(session);
                    if (d == null) {
                        d = System.currentTimeMillis() + warSeconds * 1000L;
                        draws.put(session, d);
                        scheduleDraw(im, store, session, session.roomId, warSeconds);
                    }
                    due = d;
                }
                im.push(session, "WatchAndReceive", war(im, session, due, 0));
                return war(im, session, due, 0);
            }
        });
        // gid: item, q: count, ti: receiver
        server.imUp("Pack", new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) throws ApiException {
                Store.User user = requireUser(session);
                long gid = args.has("gid") ? args.get("gid").getAsLong() : 0;
                long q = args.has("q") ? args.get("q").getAsLong() : 1;
                JsonObject changed;
                Item item;
                synchronized (KnapsackHandler.this) {
                    item = pack(user, store).get(gid);
                    if (item == null || q <= 0 || item.count < q) {
                        JsonObject refused = ImServer.error(-1, "背包里数量不足");
                        im.push(session, "PackConsume", refused);
                        return refused;
                    }
                    if ("horn".equals(item.typeid)) {
                        return useHorn(im, session, user, args, item, q);
                    }
                    if (!"gift".equals(item.typeid)) {
                        JsonObject refused = ImServer.error(-1, "该物品不能赠送");
                        im.push(session, "PackConsume", refused);
                        return refused;
                    }
                    item.count -= q;
                    changed = json(item);
                    if (item.count == 0) {
                        pack(user, store).remove(gid);
                    }
                }
                Store.Gift gift = store.gift(item.businessId);
                if (gift != null) {
                    store.addGiven(session.roomId, user.id, gift.price * q);
                }
                long receiver = args.has("ti") && args.get("ti").getAsString().length() > 0
                        ? args.get("ti").getAsLong() : store.room(session.roomId).ownerId;
                JsonObject down = ImServer.userBody(user);
                down.addProperty("g", item.businessId);
                down.addProperty("gn", gift == null ? item.name : gift.name);
                down.addProperty("q", q);
                down.addProperty("ti", receiver);
                down.addProperty("tn", store.user(receiver) == null ? "" : store.user(receiver).nickName);
                down.addProperty("r", 0);
                im.broadcast(session.roomId, "SendGift", down);
                changed.addProperty("hasApp", true);
                JsonObject change = new JsonObject();
                change.add("item", changed);
                im.push(session, "PackChange", change);
                JsonObject body = new JsonObject();
                body.addProperty("cd", 0);
                body.addProperty("m", "赠送成功");
                return body;
            }
        });
    }

    /** A draw for a watcher still in the room: told first (num won), then the flowers into its backpack (PackChange), then the next draw. */
    private void scheduleDraw(final ImServer im, final Store store, final ImServer.Session session, final long roomId,
            int seconds) {
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                JsonObject changed;
                long due;
                synchronized (KnapsackHandler.this) {
                    if (!session.socket.isOpen() || session.roomId != roomId) {
                        draws.remove(session);
                        return;
                    }
                    Store.Gift flower = store.gift(WAR_GIFT);
                    Item item = pack(session.user, store).get(flower.id);
                    if (item == null) {
                        item = item(flower.id, 0, flower.id, "gift", flower.name, "背包礼物，赠送不花星币");
                        pack(session.user, store).put(flower.id, item);
                    }
                    item.count += WAR_NUM;
                    changed = json(item);
                    due = System.currentTimeMillis() + warSeconds * 1000L;
                    draws.put(session, due);
                }
                changed.addProperty("hasApp", true);
                JsonObject change = new JsonObject();
                change.add("item", changed);
                im.push(session, "WatchAndReceive", war(im, session, due, WAR_NUM));
                im.push(session, "PackChange", change);
                scheduleDraw(im, store, session, roomId, warSeconds);
            }
        }, seconds, TimeUnit.SECONDS);
    }

    /** The watcher's watch-and-receive (WarModel body): the gift, seconds to the next draw, num won now. */
    private static JsonObject war(ImServer im, ImServer.Session session, long due, long num) {
        JsonObject award = new JsonObject();
        award.addProperty("giftId", WAR_GIFT);
        award.addProperty("gid", WAR_GIFT);
        award.addProperty("num", WAR_NUM);
        award.addProperty("userNum", im.roomSessions(session.roomId).size());
        award.addProperty("awardRank", "观看奖");
        JsonArray awards = new JsonArray();
        awards.add(award);
        JsonArray times = new JsonArray();
        times.add(new SimpleDateFormat("HH:mm").format(new Date(due)));
        JsonObject body = new JsonObject();
        body.addProperty("uid", session.user.id);
        body.addProperty("roomId", session.roomId);
        body.addProperty("giftId", WAR_GIFT);
        body.addProperty("remainTime", Math.max(0, (due - System.currentTimeMillis() + 999) / 1000));
        body.addProperty("num", num);
        body.addProperty("info", "观看直播即可参与");
        body.add("timeList", times);
        body.add("awards", awards);
        return body;
    }

    /** A horn flies its line (m, or a default) over the room as a HornMessage; q horns are used up. */
    private JsonObject useHorn(ImServer im, ImServer.Session session, Store.User user, JsonObject args, Item item,
            long q) {
        item.count -= q;
        JsonObject changed = json(item);
        if (item.count == 0) {
            packs.get(user.id).remove(item.gid);
        }
        String m = args.has("m") ? args.get("m").getAsString().trim() : "";
        JsonObject down = ImServer.userBody(user);
        down.addProperty("m", m.length() > 0 ? m : user.nickName + " 吹响了金喇叭");
        im.broadcast(session.roomId, "HornMessage", down);
        changed.addProperty("hasApp", true);
        JsonObject change = new JsonObject();
        change.add("item", changed);
        im.push(session, "PackChange", change);
        JsonObject body = new JsonObject();
        body.addProperty("cd", 0);
        body.addProperty("m", "使用成功");
        return body;
    }

    private static Store.User requireUser(ImServer.Session session) throws ApiException {
        if (session.user == null) {
            throw new ApiException("NOT_LOGIN", "请先登录");
        }
        return session.user;
    }

    private Map<Long, Item> pack(Store.User user, Store store) {
        Map<Long, Item> pack = packs.get(user.id);
        if (pack == null) {
            pack = new LinkedHashMap<>();
            Store.Gift flower = store.gift(1);
            if (flower != null) {
                pack.put(flower.id, item(flower.id, 10, flower.id, "gift", flower.name, "背包礼物，赠送不花星币"));
            }
            pack.put(HORN_GID, item(HORN_GID, 1, 0, "horn", "金喇叭", "在全站广播一句话"));
            packs.put(user.id, pack);
        }
        return pack;
    }

    private static Item item(long gid, long count, long businessId, String typeid, String name, String desc) {
        Item i = new Item();
        i.gid = gid;
        i.count = count;
        i.businessId = businessId;
        i.typeid = typeid;
        i.name = name;
        i.desc = desc;
        return i;
    }

    private static JsonObject json(Item item) {
        JsonObject product = new JsonObject();
        product.addProperty("businessId", item.businessId);
        product.addProperty("typeid", item.typeid);
        product.addProperty("name", item.name);
        product.addProperty("desc", item.desc);
        product.addProperty("bigIcon", "");
        JsonObject o = new JsonObject();
        o.addProperty("gid", item.gid);
        o.addProperty("count", item.count);
        o.addProperty("starTime", 0);
        o.addProperty("endTime", 0);
        o.add("product", product);
        return o;
    }
}
