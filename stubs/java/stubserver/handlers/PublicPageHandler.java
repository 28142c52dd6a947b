// Stand-in for the app's backend (stub server): the public-account page's shows (/v1/anchor/shows: the
// account's room while it is live) and the fans-wall sign-in of an anchor (/v1/anchor/sign, one a day
// per fan, and this month's ranking at /v1/anchor/sign/rank).
package stubserver.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import stubserver.ApiException;
import stubserver.Call;
import stubserver.Handler;
import stubserver.Route;
import stubserver.Store;
import stubserver.StubServer;

public class PublicPageHandler implements Handler {

    private static final Map<Store, PublicPageHandler> ALL = new WeakHashMap<>();

    /** anchor id -> fan id -> sign-in times this month, oldest first */
    private final Map<Long, Map<Long, List<Long>>> signs = new HashMap<>();

    /** The fan's place among today's sign-ins on the anchor's wall (1 = first), 0 when not signed in today. */
    public static int checkRank(Store store, long anchorId, long fanId) {
        PublicPageHandler h;
        synchronized (ALL) {
            h = ALL.get(store);
        }
        if (h == null) {
            return 0;
        }
        long now = System.currentTimeMillis();
        synchronized (h) {
            Map<Long, List<Long>> fans = h.signs.get(anchorId);
            List<Long> mine = fans == null ? null : fans.get(fanId);
            if (mine == null || mine.isEmpty() || !sameDay(last(mine), now)) {
                return 0;
            }
            int rank = 1;
            for (List<Long> times : fans.values()) {
                if (!times.isEmpty() && sameDay(last(times), now) && last(times) < last(mine)) {
                    rank++;
                }
            }
            return rank;
        }
    }

    private static long last(List<Long> times) {
        return times.get(times.size() - 1);
    }

    @Override
    public void register(final StubServer server) {
        final Store store = server.store();
        synchronized (ALL) {
            ALL.put(store, this);
        }
        // mpId: the account, pageNo
        server.route("/v1/anchor/shows", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User account = UserCardHandler.target(store, call.longParam("mpId"));
                int pageNo = Integer.parseInt(call.param("pageNo", "1"));
                JsonArray live = new JsonArray();
                synchronized (store) {
                    Store.Room room = store.room(account.roomId);
                    if (pageNo <= 1 && room != null && room.showing) {
                        JsonObject item = new JsonObject();
                        item.addProperty("roomId", room.id);
                        item.addProperty("roomName", room.title);
                        item.addProperty("roomTheme", room.notice);
                        item.addProperty("roomType", room.type);
                        item.addProperty("link", "lf://room/" + room.id);
                        item.addProperty("onlineNum", server.im().roomSessions(room.id).size());
                        item.addProperty("bcl", "");
                        live.add(item);
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("pageNo", Math.max(pageNo, 1));
                o.addProperty("hasNext", false);
                o.add("live", live);
                o.add("notice", new JsonArray());
                o.add("program", new JsonArray());
                return o;
            }
        });
        server.route("/v1/anchor/sign", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                Store.User anchor = UserCardHandler.target(store, call.longParam("anchorId"));
                long now = System.currentTimeMillis();
                synchronized (PublicPageHandler.this) {
                    List<Long> times = times(anchor.id, me.id);
                    if (!times.isEmpty() && sameDay(times.get(times.size() - 1), now)) {
                        throw new ApiException("FAILED", "今天已经签到过了");
                    }
                    times.add(now);
                    JsonObject o = new JsonObject();
                    o.addProperty("checkCount", thisMonth(times));
                    return o;
                }
            }
        });
        server.route("/v1/anchor/sign/rank", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User anchor = UserCardHandler.target(store, call.longParam("anchorId"));
                List<JsonObject> rows = new ArrayList<>();
                synchronized (PublicPageHandler.this) {
                    Map<Long, List<Long>> fans = signs.get(anchor.id);
                    if (fans != null) {
                        for (Map.Entry<Long, List<Long>> e : fans.entrySet()) {
                            int count = thisMonth(e.getValue());
                            Store.User fan = store.user(e.getKey());
                            if (count == 0 || fan == null) {
                                continue;
                            }
                            JsonObject row = new JsonObject();
                            row.addProperty("userId", String.valueOf(fan.id));
                            row.addProperty("userName", fan.nickName);
                            row.addProperty("faceUrl", fan.faceUrl);
                            row.addProperty("level", "0");
                            row.addProperty("role", 0);
                            row.addProperty("checkCount", count);
                            row.addProperty("lastTime", e.getValue().get(e.getValue().size() - 1));
                            rows.add(row);
                        }
                    }
                }
                Collections.sort(rows, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        int c = b.get("checkCount").getAsInt() - a.get("checkCount").getAsInt();
                        return c != 0 ? c : Long.compare(a.get("lastTime").getAsLong(), b.get("lastTime").getAsLong());
                    }
                });
                JsonArray list = new JsonArray();
                for (JsonObject row : rows) {
                    list.add(row);
                }
                JsonObject o = new JsonObject();
                o.add("list", list);
                return o;
            }
        });
    }

    private List<Long> times(long anchorId, long fanId) {
        Map<Long, List<Long>> fans = signs.get(anchorId);
        if (fans == null) {
            fans = new LinkedHashMap<>();
            signs.put(anchorId, fans);
        }
        List<Long> times = fans.get(fanId);
        if (times == null) {
            times = new ArrayList<>();
            fans.put(fanId, times);
        }
        return times;
    }

    private static boolean sameDay(long a, long b) {
        Calendar x = Calendar.getInstance();
        x.setTimeInMillis(a);
        Calendar y = Calendar.getInstance();
        y.setTimeInMillis(b);
        return x.get(Calendar.YEAR) == y.get(Calendar.YEAR) && x.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR);
    }

    private static int thisMonth(List<Long> times) {
        Calendar now = Calendar.getInstance();
        int n = 0;
        for (long t : times) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(t);
            if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                n++;
            }
        }
        return n;
    }
}
