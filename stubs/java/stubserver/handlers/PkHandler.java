// Stand-in for the app's backend (stub server): PK battles between two anchors on the room IM
// channel ("battle" up requests, t = 1/24 init, 2 match, 3 cancel match, 8 friend list, 9 invite,
// 10 cancel invite, 11 answer an invite, 20 accept toggle (i 0 accept, 1 refuse), 21 gains, 22 records, 25 exit). Two
// anchors asking for a match (alone, it times out), or an accepted invite (unanswered, it times out), start a battle; gifts in either room add to
// that side's score; the battle ends on time and its messages go to both rooms; at its end the givers of
// a side get the coins of the best box its points opened (BattleBox).
package stubserver.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import stubserver.ApiException;
import stubserver.Handler;
import stubserver.ImRoute;
import stubserver.ImServer;
import stubserver.Store;
import stubserver.StubServer;

public class PkHandler implements Handler {
    /** Seconds of the ready countdown, the battle and the punish time; settable for tests. */
    public static int readySeconds = 3;
    public static int battleSeconds = 300;
    public static int punishSeconds = 60;
    /** Seconds a friend invite waits for its answer before it times out; settable for tests. */
    public static int inviteSeconds = 10;
    /** Seconds an anchor waits for a random match before it times out; settable for tests. */
    public static int matchSeconds = 30;
    /** The first-blood task: the first gift of the battle, this gift this many times (the bar offers it). */
    static final long FIRST_BLOOD_GIFT = 2;
    static final long FIRST_BLOOD_NUM = 1;
    /** Points (score x 100) that open the copper, silver and gold boxes. */
    static final long[] BOX_POINTS = {1000, 5000, 20000};
    static final String[] BOX_NAMES = {"铜宝箱", "银宝箱", "金宝箱"};
    /** the coins in each box, for every giver of a side that opened it */
    static final long[] BOX_COINS = {10, 50, 200};

    static final int T_READY = 15;
    static final int T_PKING = 16;
    static final int T_PUNISH = 17;
    static final int T_OVER = 18;

    /** One side's standing of a battle. */
    static class Side {
        Store.User anchor;
        long roomId;
        int score;
        final Map<Long, JsonObject> givers = new LinkedHashMap<>();
    }

    class Battle {
        final Side a = new Side();
        final Side b = new Side();
        final int mode;
        int t;
        long start;
        long end;
        ScheduledFuture<?> next;

        Battle(int mode) {
            this.mode = mode;
        }

        Side side(long roomId) {
            return a.roomId == roomId ? a : b.roomId == roomId ? b : null;
        }
    }

    /** An anchor's PK totals. */
    static class Stats {
        int battles;
        int wins;
        int streak;
        int bestStreak;
        int bestScore;
        final List<JsonObject> matchRecords = new ArrayList<>();
        final List<JsonObject> friendRecords = new ArrayList<>();
    }

    private static PkHandler sCurrent;

    private ImServer im;
    private Store store;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final Map<Long, Store.User> online = new LinkedHashMap<>();
    private final Map<Long, Boolean> accepting = new HashMap<>();
    /** room id of the anchor waiting for a match, 0 when none */
    private long waiting;
    private ScheduledFuture<?> matchTimeout;
    /** invitee room -> inviter room */
    private final Map<Long, Long> invites = new HashMap<>();
    /** invitee room -> the end of its invite when unanswered */
    private final Map<Long, ScheduledFuture<?>> inviteTimeouts = new HashMap<>();
    private final Map<Long, Battle> battles = new HashMap<>();
    private final Map<Long, Stats> stats = new HashMap<>();

    @Override
    public void register(final StubServer server) {
        im = server.im();
        store = server.store();
        sCurrent = this;
        server.imUp("battle", new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) throws ApiException {
                if (session.user == null) {
                    throw new ApiException("NOT_LOGIN", "请先登录");
                }
                if (store.room(session.roomId).ownerId != session.user.id) {
                    return ImServer.error(-1, "只有主播可以PK");
                }
                int t = args.has("t") ? args.get("t").getAsInt() : 0;
                synchronized (PkHandler.this) {
                    online.put(session.roomId, session.user);
                    return battle(session, t, args);
                }
            }
        });
    }

    /**
     * A gift (count of giftId, worth coins) sent by sender in roomId: during a battle it adds to
     * that room's side, and both anchors see it thrown on that side (BattlePlaySnowball).
     */
    public static void onGift(long roomId, Store.User sender, long giftId, int count, long coins) {
        PkHandler h = sCurrent;
        if (h != null) {
            h.addScore(roomId, sender, giftId, count, coins);
        }
    }

    synchronized void addScore(long roomId, Store.User sender, long giftId, int count, long coins) {
        Battle battle = battles.get(roomId);
        if (battle == null || battle.t != T_PKING) {
            return;
        }
        Side side = battle.side(roomId);
        side.score += coins;
        JsonObject giver = side.givers.get(sender.id);
        if (giver == null) {
            giver = new JsonObject();
            giver.addProperty("uid", String.valueOf(sender.id));
            giver.addProperty("nick", sender.nickName);
            giver.addProperty("face", sender.faceUrl);
            giver.addProperty("coins", 0L);
            side.givers.put(sender.id, giver);
        }
        giver.addProperty("coins", giver.get("coins").getAsLong() + coins);
        sendBattle(battle, "BattlePking");
        // r: the room the gifts were sent in; rl: the gifts (g id, q count)
        JsonObject ball = new JsonObject();
        ball.addProperty("g", giftId);
        ball.addProperty("q", count);
        JsonArray rl = new JsonArray();
        rl.add(ball);
        JsonObject snowball = new JsonObject();
        snowball.addProperty("r", roomId);
        snowball.add("rl", rl);
        push(battle.a.roomId, "BattlePlaySnowball", snowball);
        push(battle.b.roomId, "BattlePlaySnowball", snowball);
    }

    private JsonObject battle(ImServer.Session session, int t, JsonObject args) {
        long roomId = session.roomId;
        switch (t) {
            case 1:
            case 24: {
                Battle battle = battles.get(roomId);
                if (battle != null) {
                    sendBattle(battle, battle.t == T_READY ? "BattleReady" : battle.t == T_PKING ? "BattlePking" : "BattlePkend");
                }
                if (t == 24) {
                    // the room's PK state only; the PK panel's data goes to the anchor who opens it (t 1)
                    return ok();
                }
                // i 0: friend invites are accepted, 1: refused; fc: invites waiting for an answer
                JsonObject init = ok();
                init.addProperty("i", isAccepting(roomId) ? 0 : 1);
                init.addProperty("fc", invites.containsKey(roomId) ? 1 : 0);
                init.addProperty("ccd", 0);
                init.addProperty("fcd", 0);
                init.addProperty("rt", inviteSeconds);
                init.addProperty("mt", matchSeconds);
                init.addProperty("s", battle == null ? 0 : 1);
                push(roomId, "BattleInit", init);
                return ok();
            }
            case 2:
                if (battles.containsKey(roomId)) {
                    return ImServer.error(-1, "正在PK中");
                }
                if (waiting != 0 && waiting != roomId && online.containsKey(waiting)) {
                    long other = waiting;
                    waiting = 0;
                    start(other, roomId, 0);
                } else {
                    waiting = roomId;
                    final long waiter = roomId;
                    if (matchTimeout != null) {
                        matchTimeout.cancel(false);
                    }
                    matchTimeout = timer.schedule(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (PkHandler.this) {
                                if (waiting == waiter) {
                                    waiting = 0;
                                    push(waiter, "BattleMatchTimeout", ok());
                                }
                            }
                        }
                    }, matchSeconds, TimeUnit.SECONDS);
                }
                return ok();
            case 3:
                if (waiting == roomId) {
                    waiting = 0;
                }
                push(roomId, "BattleCancelMatch", ok());
                return ok();
            case 8: {
                JsonArray list = new JsonArray();
                for (Map.Entry<Long, Store.User> e : online.entrySet()) {
                    Store.User u = e.getValue();
                    if (e.getKey() == roomId || !(store.isFollowing(session.user.id, u.id) || store.isFollowing(u.id, session.user.id))) {
                        continue;
                    }
                    Store.Room room = store.room(e.getKey());
                    JsonObject actor = new JsonObject();
                    actor.addProperty("uid", String.valueOf(u.id));
                    actor.addProperty("rid", String.valueOf(e.getKey()));
                    actor.addProperty("nn", u.nickName);
                    actor.addProperty("furl", u.faceUrl);
                    actor.addProperty("st", room.showing && isAccepting(e.getKey()) && !battles.containsKey(e.getKey()) ? 1 : 0);
                    list.add(actor);
                }
                JsonObject reply = ok();
                reply.add("bal", list);
                push(roomId, "BattleFriends", reply);
                return ok();
            }
            case 9: {
                long to = Long.parseLong(args.get("rrid").getAsString());
                if (!online.containsKey(to) || battles.containsKey(to) || !isAccepting(to)) {
                    push(roomId, "BattleFriendsOk", ImServer.error(-1, "对方暂时无法接受PK邀请"));
                    return ok();
                }
                invites.put(to, roomId);
                final long invitee = to;
                final long inviter = roomId;
                ScheduledFuture<?> earlier = inviteTimeouts.put(to, timer.schedule(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (PkHandler.this) {
                            Long waiting = invites.get(invitee);
                            if (waiting != null && waiting == inviter) {
                                invites.remove(invitee);
                                push(inviter, "BattleFriendTimeout", ok());
                            }
                        }
                    }
                }, inviteSeconds, TimeUnit.SECONDS));
                if (earlier != null) {
                    earlier.cancel(false);
                }
                push(roomId, "BattleFriendsOk", ok());
                JsonObject req = new JsonObject();
                req.addProperty("ct", inviteSeconds);
                req.addProperty("aaid", String.valueOf(session.user.id));
                req.addProperty("arid", String.valueOf(roomId));
                req.addProperty("atn", session.user.nickName);
                req.addProperty("atu", session.user.faceUrl);
                push(to, "BattleFriendInvate", req);
                return ok();
            }
            case 10: {
                Long invitee = null;
                for (Map.Entry<Long, Long> e : invites.entrySet()) {
                    if (e.getValue() == roomId) {
                        invitee = e.getKey();
                    }
                }
                if (invitee != null) {
                    invites.remove(invitee);
                    push(invitee, "BattleCancelFriend", ok());
                }
                push(roomId, "BattleCancelFriend", ok());
                return ok();
            }
            case 11: {
                Long inviter = invites.remove(roomId);
                if (inviter == null) {
                    return ImServer.error(-1, "邀请已失效");
                }
                if (args.has("i") && args.get("i").getAsInt() == 1) {
                    start(inviter, roomId, 1);
                } else {
                    // r 2: refused; the invitee is told whose invite it turned down
                    JsonObject refused = ok();
                    refused.addProperty("r", 2);
                    refused.addProperty("baid", String.valueOf(session.user.id));
                    refused.addProperty("btn", session.user.nickName);
                    refused.addProperty("btu", session.user.faceUrl);
                    push(inviter, "BattleInvateResult", refused);
                    JsonObject told = ok();
                    told.addProperty("r", 2);
                    told.addProperty("nn", online.get(inviter).nickName);
                    push(roomId, "BattletoFriend", told);
                }
                return ok();
            }
            case 20: {
                boolean on = !args.has("i") || args.get("i").getAsInt() == 0;
                accepting.put(roomId, on);
                JsonObject reply = ok();
                reply.addProperty("i", on ? 0 : 1);
                push(roomId, "BattleUpdateAccept", reply);
                return ok();
            }
            case 21: {
                Stats s = stats(session.user.id);
                JsonObject reply = ok();
                reply.addProperty("wp", s.battles == 0 ? "0" : String.valueOf(s.wins * 100 / s.battles));
                reply.addProperty("hw", String.valueOf(s.bestStreak));
                reply.addProperty("bc", String.valueOf(s.battles));
                reply.addProperty("hs", String.valueOf(s.bestScore));
                push(roomId, "BattleGains", reply);
                return ok();
            }
            case 22: {
                int bm = args.has("bm") ? args.get("bm").getAsInt() : 1;
                Stats s = stats(session.user.id);
                JsonArray rl = new JsonArray();
                for (JsonObject r : bm == 2 ? s.friendRecords : s.matchRecords) {
                    rl.add(r);
                }
                JsonObject reply = ok();
                reply.addProperty("bm", bm);
                reply.add("rl", rl);
                push(roomId, "BattleRecord", reply);
                return ok();
            }
            case 25: {
                Battle battle = battles.get(roomId);
                if (battle == null) {
                    return ImServer.error(-1, "当前没有PK");
                }
                Side quitter = battle.side(roomId);
                Side other = quitter == battle.a ? battle.b : battle.a;
                boolean punish = battle.t == T_PUNISH;
                if (!punish) {
                    // quitting counts as a loss
                    other.score = Math.max(other.score, quitter.score + 1);
                    record(battle);
                }
                finish(battle);
                push(roomId, "BattletoExit", ok());
                // iuid: the anchor who quit; quitting the punish time ends the battle for both
                JsonObject exit = battleJson(battle);
                exit.addProperty("iuid", String.valueOf(session.user.id));
                push(battle.a.roomId, punish ? "BattleCfExit" : "BattleVsExit", exit);
                push(battle.b.roomId, punish ? "BattleCfExit" : "BattleVsExit", exit);
                if (punish) {
                    sendBattle(battle, "BattleGameOver");
                }
                return ok();
            }
            default:
                return ImServer.error(-1, "不支持的PK请求 " + t);
        }
    }

    private boolean isAccepting(long roomId) {
        Boolean on = accepting.get(roomId);
        return on == null || on;
    }

    private Stats stats(long userId) {
        Stats s = stats.get(userId);
        if (s == null) {
            s = new Stats();
            stats.put(userId, s);
        }
        return s;
    }

    private void start(long roomA, long roomB, int mode) {
        final Battle battle = new Battle(mode);
        battle.a.roomId = roomA;
        battle.a.anchor = online.get(roomA);
        battle.b.roomId = roomB;
        battle.b.anchor = online.get(roomB);
        battles.put(roomA, battle);
        battles.put(roomB, battle);
        battle.t = T_READY;
        battle.start = System.currentTimeMillis();
        battle.end = battle.start + readySeconds * 1000L;
        sendBattle(battle, "BattleReady");
        schedule(battle, readySeconds, new Runnable() {
            @Override
            public void run() {
                battle.t = T_PKING;
                battle.start = System.currentTimeMillis();
                battle.end = battle.start + battleSeconds * 1000L;
                sendBattle(battle, "BattlePkStart");
                schedule(battle, battleSeconds, new Runnable() {
                    @Override
                    public void run() {
                        battle.t = T_PUNISH;
                        battle.end = System.currentTimeMillis() + punishSeconds * 1000L;
                        record(battle);
                        sendBattle(battle, "BattlePkend");
                        openBox(battle.a);
                        openBox(battle.b);
                        schedule(battle, punishSeconds, new Runnable() {
                            @Override
                            public void run() {
                                finish(battle);
                                sendBattle(battle, "BattleGameOver");
                            }
                        });
                    }
                });
            }
        });
    }

    /** The best box a side's points opened: each of its givers gets its coins and is told (BattleBox). */
    private void openBox(Side side) {
        int best = -1;
        for (int i = 0; i < BOX_POINTS.length; i++) {
            if (side.score * 100L >= BOX_POINTS[i]) {
                best = i;
            }
        }
        if (best < 0) {
            return;
        }
        for (Long giver : side.givers.keySet()) {
            Store.User user = store.user(giver);
            store.addCoins(user, BOX_COINS[best]);
            JsonObject award = new JsonObject();
            award.addProperty("awardName", "星币");
            award.addProperty("num", BOX_COINS[best]);
            award.addProperty("icon", "");
            JsonArray rewards = new JsonArray();
            rewards.add(award);
            JsonObject box = new JsonObject();
            box.addProperty("yid", giver);
            box.addProperty("t", T_PUNISH);
            box.addProperty("roomId", side.roomId);
            box.addProperty("boxName", BOX_NAMES[best]);
            box.add("rewards", rewards);
            for (ImServer.Session s : im.roomSessions(side.roomId)) {
                if (s.user != null && s.user.id == giver) {
                    im.pushArgs(s, "BattleBox", box);
                }
            }
        }
    }

    private void schedule(final Battle battle, int seconds, final Runnable step) {
        battle.next = timer.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (PkHandler.this) {
                    if (battles.get(battle.a.roomId) == battle) {
                        step.run();
                    }
                }
            }
        }, seconds, TimeUnit.SECONDS);
    }

    private void finish(Battle battle) {
        if (battle.next != null) {
            battle.next.cancel(false);
        }
        battle.t = T_OVER;
        battles.remove(battle.a.roomId);
        battles.remove(battle.b.roomId);
    }

    private void record(Battle battle) {
        recordFor(battle, battle.a, battle.b);
        recordFor(battle, battle.b, battle.a);
    }

    private void recordFor(Battle battle, Side me, Side other) {
        Stats s = stats(me.anchor.id);
        boolean win = me.score > other.score;
        s.battles++;
        if (win) {
            s.wins++;
            s.streak++;
        } else {
            s.streak = 0;
        }
        s.bestStreak = Math.max(s.bestStreak, s.streak);
        s.bestScore = Math.max(s.bestScore, me.score);
        JsonObject r = new JsonObject();
        r.addProperty("w", win ? 0 : 1);
        r.addProperty("aaid", me.anchor.id);
        r.addProperty("aq", me.score);
        r.addProperty("arid", me.roomId);
        r.addProperty("atn", me.anchor.nickName);
        r.addProperty("atu", me.anchor.faceUrl);
        r.addProperty("baid", other.anchor.id);
        r.addProperty("bq", other.score);
        r.addProperty("brid", other.roomId);
        r.addProperty("btn", other.anchor.nickName);
        r.addProperty("btu", other.anchor.faceUrl);
        (battle.mode == 1 ? s.friendRecords : s.matchRecords).add(0, r);
    }

    /** The battle as both rooms get it: side a is the room that was matched first. */
    private JsonObject battleJson(Battle battle) {
        JsonObject o = new JsonObject();
        o.addProperty("t", battle.t);
        o.addProperty("m", 0);
        o.addProperty("st", battle.start);
        o.addProperty("et", battle.end);
        o.addProperty("ct", Math.max(0, (int) ((battle.end - System.currentTimeMillis() + 999) / 1000)));
        o.addProperty("s", battle.t == T_OVER ? 2 : 1);
        side(o, "a", battle.a);
        side(o, "b", battle.b);
        JsonArray box = new JsonArray();
        for (int i = 0; i < BOX_POINTS.length; i++) {
            JsonObject b = new JsonObject();
            b.addProperty("type", i + 1);
            b.addProperty("openConditions", BOX_POINTS[i]);
            box.add(b);
        }
        o.add("box", box);
        // open until either side scores
        JsonObject firstBlood = new JsonObject();
        firstBlood.addProperty("giftId", FIRST_BLOOD_GIFT);
        firstBlood.addProperty("giftNum", FIRST_BLOOD_NUM);
        firstBlood.addProperty("open", battle.t <= T_PKING && battle.a.score == 0 && battle.b.score == 0);
        o.add("firstBlood", firstBlood);
        JsonObject rank = new JsonObject();
        rank.add("roomA", givers(battle.a));
        rank.add("roomB", givers(battle.b));
        o.add("battleTopRank", rank);
        o.addProperty("c", battle.t == T_PUNISH || battle.t == T_OVER
                ? (battle.a.score == battle.b.score ? "平局" : (battle.a.score > battle.b.score ? battle.a.anchor.nickName : battle.b.anchor.nickName) + " 获胜")
                : "PK进行中");
        o.addProperty("wc", 0);
        o.addProperty("r", 0);
        o.addProperty("sd", 0);
        return o;
    }

    private static void side(JsonObject o, String p, Side s) {
        o.addProperty(p + "aid", String.valueOf(s.anchor.id));
        o.addProperty(p + "rid", String.valueOf(s.roomId));
        o.addProperty(p + "tn", s.anchor.nickName);
        o.addProperty(p + "tu", s.anchor.faceUrl);
        o.addProperty(p + "q", s.score);
    }

    private static JsonArray givers(Side s) {
        List<JsonObject> list = new ArrayList<>(s.givers.values());
        java.util.Collections.sort(list, new java.util.Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return Long.compare(y.get("coins").getAsLong(), x.get("coins").getAsLong());
            }
        });
        JsonArray arr = new JsonArray();
        for (JsonObject g : list) {
            arr.add(g);
        }
        return arr;
    }

    private void sendBattle(Battle battle, String event) {
        JsonObject o = battleJson(battle);
        push(battle.a.roomId, event, o);
        push(battle.b.roomId, event, o);
    }

    /** A down message whose args are the object itself, as the PK screens read it. */
    private void push(long roomId, String event, JsonObject args) {
        JsonObject frame = new JsonObject();
        frame.addProperty("type", "down");
        frame.addProperty("event", event);
        frame.add("args", args);
        String text = frame.toString();
        for (ImServer.Session s : im.roomSessions(roomId)) {
            if (s.socket.isOpen()) {
                s.socket.send(text);
            }
        }
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("cd", 0);
        o.addProperty("m", "");
        return o;
    }
}
