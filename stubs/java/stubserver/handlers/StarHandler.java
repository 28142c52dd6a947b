// Stand-in for the app's backend (stub server): meteors (stars). A signed-in viewer earns one star
// every gapSeconds, at most TODAY_MAX a day and TOTAL_MAX in hand (no time counts while full);
// mtop.youku.laifeng.star.get tells the state, SendSmallStar spends stars in the viewer's room.
package stubserver.handlers;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import stubserver.ApiException;
import stubserver.Call;
import stubserver.Handler;
import stubserver.ImRoute;
import stubserver.ImServer;
import stubserver.Route;
import stubserver.StubServer;

public class StarHandler implements Handler {
    public static final long TODAY_MAX = 30;
    public static final long TOTAL_MAX = 10;
    /** seconds of watching per star */
    public static volatile long gapSeconds = 60;

    static class Stars {
        long avail;
        long todayGain;
        long day;
        /** when the star being earned began */
        long since;
    }

    private final Map<Long, Stars> stars = new HashMap<>();

    @Override
    public void register(StubServer server) {
        server.mtop("mtop.youku.laifeng.star.get", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                long userId = call.requireUser().id;
                synchronized (StarHandler.this) {
                    return json(update(userId));
                }
            }
        });
        // q: count, r: room
        server.imUp("SendSmallStar", new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) throws ApiException {
                if (session.user == null) {
                    throw new ApiException("NOT_LOGIN", "请先登录");
                }
                long q = args.has("q") ? args.get("q").getAsLong() : 1;
                long left;
                synchronized (StarHandler.this) {
                    Stars s = update(session.user.id);
                    if (q <= 0 || s.avail < q) {
                        return ImServer.error(-1, "流星不足");
                    }
                    s.avail -= q;
                    left = s.avail;
                }
                JsonObject rs = new JsonObject();
                rs.addProperty("leftStars", left);
                JsonObject body = new JsonObject();
                body.addProperty("cd", 0);
                body.addProperty("m", "发送成功");
                body.addProperty("rs", rs.toString());
                return body;
            }
        });
    }

    /** Adds the stars earned since the last look. */
    private Stars update(long userId) {
        long now = System.currentTimeMillis();
        long day = now / 86400000L;
        Stars s = stars.get(userId);
        if (s == null) {
            s = new Stars();
            s.since = now;
            s.day = day;
            stars.put(userId, s);
        }
        if (s.day != day) {
            s.day = day;
            s.todayGain = 0;
        }
        if (full(s)) {
            s.since = now;
            return s;
        }
        long gap = gapSeconds * 1000;
        long earned = Math.min((now - s.since) / gap, Math.min(TODAY_MAX - s.todayGain, TOTAL_MAX - s.avail));
        s.avail += earned;
        s.todayGain += earned;
        s.since = full(s) ? now : s.since + earned * gap;
        return s;
    }

    private static boolean full(Stars s) {
        return s.avail >= TOTAL_MAX || s.todayGain >= TODAY_MAX;
    }

    private static JsonObject json(Stars s) {
        long gap = gapSeconds * 1000;
        JsonObject o = new JsonObject();
        o.addProperty("starAvail", s.avail);
        o.addProperty("starTodayGain", s.todayGain);
        o.addProperty("starTodayMax", TODAY_MAX);
        o.addProperty("starTotalMax", TOTAL_MAX);
        o.addProperty("starExt", 0);
        o.addProperty("starGap", gapSeconds);
        o.addProperty("leftSeconds", full(s) ? 0 : (gap - (System.currentTimeMillis() - s.since) + 999) / 1000);
        return o;
    }
}
