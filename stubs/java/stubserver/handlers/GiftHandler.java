// Stand-in for the app's backend (stub server): the gift catalogue and sending a gift in a room,
// which takes price x count coins from the sender, counts them as given in the room (and to a PK
// side) and tells the room. Gifts from BIG_PRICE on are big gifts (type 2) whose frame effect is a
// zip listed by /v1/gift/show/resources and served under /gift/effect/<gift id>, as is a guard's
// room entry effect (listed by mtop.youku.laifeng.effect.get).
package stubserver.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
    /** gifts from this price on play a frame effect */
    public static final long BIG_PRICE = 500;
    /** version of the effect zips; the app keeps an unpacked effect while its time matches */
    public static final String EFFECT_TIME = "1";
    /** a 1x1 PNG: each frame of the effects */
    private static final String FRAME_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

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
                    o.addProperty("type", g.price >= BIG_PRICE ? 2 : 0);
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
        // big-gift effect packages ({id, link, time}); room entry effects come from effect.get below
        server.route("/v1/gift/show/resources", new Route() {
            @Override
            public Object handle(Call call) {
                JsonArray resources = new JsonArray();
                for (Store.Gift g : store.gifts()) {
                    if (g.price >= BIG_PRICE) {
                        JsonObject r = new JsonObject();
                        r.addProperty("id", String.valueOf(g.id));
                        r.addProperty("link", server.getBaseUrl() + "/gift/effect/" + g.id);
                        r.addProperty("time", EFFECT_TIME);
                        resources.add(r);
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("code", EFFECT_TIME);
                data.add("resources", resources);
                return data;
            }
        });
        // the zip of a big gift's frame effect: one actor flying two frames across the screen
        server.raw("/gift/effect/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String id = ex.getRequestURI().getPath().substring("/gift/effect/".length());
                Store.Gift gift = id.matches("\\d+") ? store.gift(Long.parseLong(id)) : null;
                byte[] zip = GuardHandler.ENTER_EFFECT.equals(id) ? enterEffectZip()
                        : gift == null || gift.price < BIG_PRICE ? new byte[0] : effectZip();
                ex.getResponseHeaders().set("Content-Type", "application/zip");
                ex.sendResponseHeaders(zip.length == 0 ? 404 : 200, zip.length == 0 ? -1 : zip.length);
                OutputStream out = ex.getResponseBody();
                out.write(zip);
                out.close();
            }
        });
        // room entry effects ({id, link, time}) the signed-in user's rooms show: a guard's entering
        server.mtop("mtop.youku.laifeng.effect.get", new Route() {
            @Override
            public Object handle(Call call) {
                JsonArray result = new JsonArray();
                if (call.user != null && GuardHandler.seesEnterEffect(call.user.id)) {
                    JsonObject r = new JsonObject();
                    r.addProperty("id", GuardHandler.ENTER_EFFECT);
                    r.addProperty("link", server.getBaseUrl() + "/gift/effect/" + GuardHandler.ENTER_EFFECT);
                    r.addProperty("time", EFFECT_TIME);
                    result.add(r);
                }
                JsonObject data = new JsonObject();
                data.add("result", result);
                return data;
            }
        });
        // g: gift id, q: count, ti: receiver, r: room
        final ImRoute send = new ImRoute() {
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
                PkHandler.onGift(session.roomId, session.user, gift.id, count, gift.price * count);
                LuckyGodHandler.onGift(session.roomId, session.user, gift.id, gift.price * count);
                long receiver = args.has("ti") ? args.get("ti").getAsLong() : store.room(session.roomId).ownerId;
                JsonObject down = ImServer.userBody(session.user);
                down.addProperty("g", gift.id);
                down.addProperty("gn", gift.name);
                down.addProperty("q", count);
                down.addProperty("ti", receiver);
                down.addProperty("tn", store.user(receiver) == null ? "" : store.user(receiver).nickName);
                // r: the lucky-gift coins won (the anchor's room reads it on every gift); no gift here wins any
                down.addProperty("r", 0);
                im.broadcast(session.roomId, "SendGift", down);
                // the room's hot number: the coins' worth its show has taken
                JsonObject hot = new JsonObject();
                synchronized (store) {
                    hot.addProperty("ht", store.room(session.roomId).showCoins);
                    hot.addProperty("tht", store.room(session.roomId).showCoins);
                }
                im.broadcast(session.roomId, "RoomHot", hot);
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
        // the multi-broadcast room's interact gift panel hears its answer as a GiftSendSuc push
        server.imUp("LivehouseSendGiftV2", new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) throws ApiException {
                JsonObject body = send.handle(im, session, args);
                im.push(session, "GiftSendSuc", body);
                return body;
            }
        });
    }

    /** An entry effect: one still "animation" image, at the bottom of its view. */
    private static byte[] enterEffectZip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("animation"));
        zip.write(Base64.getDecoder().decode(FRAME_PNG));
        zip.putNextEntry(new ZipEntry("config.json"));
        zip.write("{\"align\":\"bottom\"}".getBytes("UTF-8"));
        zip.close();
        return bytes.toByteArray();
    }

    private static byte[] effectZip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("actor0/path.json"));
        zip.write(("{\"base\":{\"w\":120,\"m\":360},\"points\":[{\"x\":0,\"y\":300,\"n\":100},"
                + "{\"x\":120,\"y\":300,\"n\":100},{\"x\":240,\"y\":300,\"n\":100}]}").getBytes("UTF-8"));
        byte[] png = Base64.getDecoder().decode(FRAME_PNG);
        for (int i = 0; i < 2; i++) {
            zip.putNextEntry(new ZipEntry("actor0/frame" + i));
            zip.write(png);
        }
        zip.close();
        return bytes.toByteArray();
    }
}
