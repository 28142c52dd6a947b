// Stand-in for the app's backend (stub server): the gift catalogue and sending a gift in a room,
// which takes price x count coins from the sender, counts them as given in the room (and to a PK
// side) and tells the room.
package stubserver.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.ApiException;
import stubserver.Call;
import stubserver.Handler;
import stubserver.ImRoute;
import stubserver.ImServer;
import stubserver.Route;
import stubserver.Store;
import stubserver.StubServer;

public class GiftHandler implements Handler {
    /** cd of a gift reply when the balance is short. */
    public static final int CD_NO_COINS = -3;
    /** the one count preset list */
    public static final int MULTI_ID = 1;
    /** gifts from this price on are also listed as 豪华 */
    public static final long LUXURY_PRICE = 100;

    private static JsonObject category(long gid, String name, JsonArray giftIds) {
        JsonObject c = new JsonObject();
        c.addProperty("gid", gid);
        c.addProperty("name", name);
        c.add("giftIds", giftIds);
        return c;
    }

    private static JsonObject preset(int num, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("num", num);
        o.addProperty("name", name);
        return o;
    }

    @Override
    public void register(final StubServer server) {
        final Store store = server.store();
        // data: "gifts" keyed by gift id, "show" the gift categories of every show, "multiConf" the
        // count presets of each preset list a gift names with "multi"
        server.route("/v1/gift/config", new Route() {
            @Override
            public Object handle(Call call) {
                JsonObject gifts = new JsonObject();
                JsonArray hot = new JsonArray();
                JsonArray luxury = new JsonArray();
                for (Store.Gift g : store.gifts()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", g.id);
                    o.addProperty("name", g.name);
                    o.addProperty("price", g.price);
                    o.addProperty("desc", g.name);
                    o.addProperty("multi", MULTI_ID);
                    o.addProperty("type", 0);
                    o.addProperty("bIcon", "");
                    o.addProperty("mIcon", "");
                    o.addProperty("sIcon", "");
                    gifts.add(String.valueOf(g.id), o);
                    hot.add(g.id);
                    if (g.price >= LUXURY_PRICE) {
                        luxury.add(g.id);
                    }
                }
                JsonArray categories = new JsonArray();
                categories.add(category(1, "热门", hot));
                categories.add(category(2, "豪华", luxury));
                JsonObject show = new JsonObject();
                show.add("0", categories);
                for (Long showId : store.showIds()) {
                    show.add(String.valueOf(showId), categories);
                }
                JsonArray presets = new JsonArray();
                presets.add(preset(1, "一心一意"));
                presets.add(preset(10, "十全十美"));
                presets.add(preset(99, "长长久久"));
                presets.add(preset(520, "我爱你"));
                JsonObject multiConf = new JsonObject();
                multiConf.add(String.valueOf(MULTI_ID), presets);
                JsonObject data = new JsonObject();
                data.addProperty("sign", String.valueOf(gifts.toString().hashCode()));
                data.add("gifts", gifts);
                data.add("show", show);
                data.add("multiConf", multiConf);
                return data;
            }
        });
        // big-gift effect packages ({id, link, time}) and room entry effects: none are served here
        server.route("/v1/gift/show/resources", new Route() {
            @Override
            public Object handle(Call call) {
                JsonObject data = new JsonObject();
                data.addProperty("code", "1");
                data.add("resources", new JsonArray());
                return data;
            }
        });
        server.mtop("mtop.youku.laifeng.effect.get", new Route() {
            @Override
            public Object handle(Call call) {
                JsonObject data = new JsonObject();
                data.add("result", new JsonArray());
                return data;
            }
        });
        // g: gift id, q: count, ti: receiver, r: room
        ImRoute send = new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) throws ApiException {
                if (session.user == null) {
                    throw new ApiException("NOT_LOGIN", "请先登录");
                }
                Store.Gift gift = store.gift(args.get("g").getAsLong());
                int count = args.has("q") ? args.get("q").getAsInt() : 1;
                if (gift == null || count <= 0) {
                    return ImServer.error(-1, "礼物不存在");
                }
                if (!store.takeCoins(session.user, gift.price * count)) {
                    return ImServer.error(CD_NO_COINS, "余额不足");
                }
                store.addGiven(session.roomId, session.user.id, gift.price * count);
                PkHandler.onGift(session.roomId, session.user, gift.price * count);
                long receiver = args.has("ti") ? args.get("ti").getAsLong() : store.room(session.roomId).ownerId;
                JsonObject down = ImServer.userBody(session.user);
                down.addProperty("g", gift.id);
                down.addProperty("gn", gift.name);
                down.addProperty("q", count);
                down.addProperty("ti", receiver);
                im.broadcast(session.roomId, "SendGift", down);
                JsonObject body = new JsonObject();
                body.addProperty("cd", 0);
                body.addProperty("m", "赠送成功");
                synchronized (store) {
                    body.addProperty("coins", session.user.coins);
                }
                return body;
            }
        };
        server.imUp("SendGift", send);
        server.imUp("PeopleLiveSendGift", send);
    }
}
