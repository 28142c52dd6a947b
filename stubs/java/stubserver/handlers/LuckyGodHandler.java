// Stand-in for the app's backend (stub server): the lucky god (天神). Gifts worth SUMMON_COINS in a
// room summon it there: the room is told (LuckyGod: st 2 and the seconds rt left, g the angel gift)
// and every room hears of it (LuckyGodMsg, naming the room). While it stays, the viewers send the
// angel gift; when its time is up one of them, drawn at random, wins PRIZE_COINS and the room is told
// it is over (st 3). A room asks for the state with LuckyGod.
package stubserver.handlers;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import stubserver.Handler;
import stubserver.ImRoute;
import stubserver.ImServer;
import stubserver.Store;
import stubserver.StubServer;

public class LuckyGodHandler implements Handler {
    public static final long SUMMON_COINS = 500;
    public static final long ANGEL_GIFT = 2;
    public static final long PRIZE_COINS = 100;
    /** how long the lucky god stays before its draw */
    public static volatile int staySeconds = 60;

    static class Lucky {
        long until;
        final List<Store.User> angels = new ArrayList<>();
    }

    private static volatile LuckyGodHandler sCurrent;

    private ImServer im;
    private Store store;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final Random random = new Random();
    /** room -> coins given since its last lucky god */
    private final Map<Long, Long> given = new HashMap<>();
    private final Map<Long, Lucky> lucky = new HashMap<>();

    @Override
    public void register(StubServer server) {
        im = server.im();
        store = server.store();
        sCurrent = this;
        server.imUp("LuckyGod", new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) {
                im.push(session, "LuckyGod", state(session.roomId, 0));
                return state(session.roomId, 0);
            }
        });
    }

    /** A gift worth coins sent by sender in roomId. */
    public static void onGift(long roomId, Store.User sender, long giftId, long coins) {
        LuckyGodHandler h = sCurrent;
        if (h != null) {
            h.gift(roomId, sender, giftId, coins);
        }
    }

    private synchronized void gift(final long roomId, Store.User sender, long giftId, long coins) {
        Lucky l = lucky.get(roomId);
        if (l != null) {
            if (giftId == ANGEL_GIFT) {
                l.angels.add(sender);
            }
            return;
        }
        long sum = (given.containsKey(roomId) ? given.get(roomId) : 0) + coins;
        if (sum < SUMMON_COINS) {
            given.put(roomId, sum);
            return;
        }
        given.remove(roomId);
        l = new Lucky();
        l.until = System.currentTimeMillis() + staySeconds * 1000L;
        lucky.put(roomId, l);
        im.broadcast(roomId, "LuckyGod", state(roomId, 0));
        Store.User anchor = store.user(store.room(roomId).ownerId);
        JsonObject msg = new JsonObject();
        msg.addProperty("m", "天神降临" + (anchor == null ? "" : anchor.nickName) + "的直播间，送天神宝箱赢星币！");
        msg.addProperty("r", roomId);
        for (Store.Room room : store.rooms()) {
            im.broadcast(room.id, "LuckyGodMsg", msg);
        }
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                draw(roomId);
            }
        }, staySeconds, TimeUnit.SECONDS);
    }

    private synchronized void draw(long roomId) {
        Lucky l = lucky.remove(roomId);
        Store.User winner = l.angels.isEmpty() ? null : l.angels.get(random.nextInt(l.angels.size()));
        if (winner != null) {
            store.addCoins(winner, PRIZE_COINS);
        }
        JsonObject over = state(roomId, 3);
        over.addProperty("n", winner == null ? "" : winner.nickName);
        over.addProperty("c", winner == null ? 0 : PRIZE_COINS);
        im.broadcast(roomId, "LuckyGod", over);
    }

    /** st 2 while the lucky god stays (rt seconds left), else the given state; g the angel gift. */
    private synchronized JsonObject state(long roomId, int otherwise) {
        Lucky l = lucky.get(roomId);
        JsonObject o = new JsonObject();
        o.addProperty("st", l == null ? otherwise : 2);
        o.addProperty("rt", l == null ? 0 : Math.max(0, (l.until - System.currentTimeMillis() + 999) / 1000));
        o.addProperty("g", ANGEL_GIFT);
        o.addProperty("r", roomId);
        return o;
    }
}
