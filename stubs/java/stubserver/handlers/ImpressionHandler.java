// Stand-in for the app's backend (stub server): anchor impressions. Each user picks up to 3 tags
// for an anchor (the anchor may tag himself); the page lists the caller's tags (uts), the anchor's
// own (ats), the most picked (pts) and every tag with how many users picked it (tts).
package stubserver.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import stubserver.ApiException;
import stubserver.Call;
import stubserver.Handler;
import stubserver.Route;
import stubserver.Store;
import stubserver.StubServer;

public class ImpressionHandler implements Handler {
    private static final String[] TAGS = {"颜值高", "声音好听", "唱歌好听", "舞蹈达人", "幽默", "暖心", "可爱", "有才华",
            "高冷", "话痨"};
    private static final int MAX_TAGS = 3;
    /** how many of the most picked tags the page shows as public */
    private static final int PUBLIC_TAGS = 5;

    /** per server: anchor id -> user id -> tag ids the user picked */
    private static final Map<Store, Map<Long, Map<Long, Set<Integer>>>> ALL = new WeakHashMap<>();

    private Map<Long, Map<Long, Set<Integer>>> picks;

    private static synchronized Map<Long, Map<Long, Set<Integer>>> picksOf(Store store) {
        Map<Long, Map<Long, Set<Integer>>> picks = ALL.get(store);
        if (picks == null) {
            picks = new HashMap<>();
            ALL.put(store, picks);
        }
        return picks;
    }

    /** The names of the tags the anchor gave himself (the profile page shows them). */
    public static List<String> ownTags(Store store, long anchorId) {
        Map<Long, Map<Long, Set<Integer>>> picks = picksOf(store);
        List<String> names = new ArrayList<>();
        synchronized (picks) {
            Map<Long, Set<Integer>> byUser = picks.get(anchorId);
            Set<Integer> own = byUser == null ? null : byUser.get(anchorId);
            if (own != null) {
                for (int id : own) {
                    names.add(TAGS[id - 1]);
                }
            }
        }
        return names;
    }

    @Override
    public void register(final StubServer server) {
        final Store store = server.store();
        picks = picksOf(store);
        server.route("/v1/user/impression", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                long anchorId = anchor(store, call);
                synchronized (picks) {
                    Map<Long, Set<Integer>> byUser = byUser(anchorId);
                    final int[] counts = new int[TAGS.length + 1];
                    for (Set<Integer> ids : byUser.values()) {
                        for (int id : ids) {
                            counts[id]++;
                        }
                    }
                    List<Integer> picked = new ArrayList<>();
                    JsonArray tts = new JsonArray();
                    for (int id = 1; id <= TAGS.length; id++) {
                        tts.add(tag(id, counts[id]));
                        if (counts[id] > 0) {
                            picked.add(id);
                        }
                    }
                    Collections.sort(picked, new Comparator<Integer>() {
                        @Override
                        public int compare(Integer x, Integer y) {
                            return counts[y] - counts[x];
                        }
                    });
                    JsonArray pts = new JsonArray();
                    for (int i = 0; i < picked.size() && i < PUBLIC_TAGS; i++) {
                        pts.add(tag(picked.get(i), counts[picked.get(i)]));
                    }
                    JsonObject o = new JsonObject();
                    o.add("uts", tags(call.user == null ? null : byUser.get(call.user.id), counts));
                    o.add("ats", tags(byUser.get(anchorId), counts));
                    o.add("pts", pts);
                    o.add("tts", tts);
                    return o;
                }
            }
        });
        // tags: comma-joined tag ids; they replace the caller's earlier picks for the anchor
        server.route("/v1/user/impression/commit", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                long anchorId = anchor(store, call);
                Set<Integer> ids = new LinkedHashSet<>();
                for (String part : call.param("tags", "").split(",")) {
                    if (part.trim().length() == 0) {
                        continue;
                    }
                    int id;
                    try {
                        id = Integer.parseInt(part.trim());
                    } catch (NumberFormatException e) {
                        throw new ApiException("PARAM_ERROR", "参数错误 tags");
                    }
                    if (id < 1 || id > TAGS.length) {
                        throw new ApiException("TAG_NOT_EXIST", "标签不存在");
                    }
                    ids.add(id);
                }
                if (ids.size() > MAX_TAGS) {
                    throw new ApiException("TOO_MANY_TAGS", "最多选择3个标签");
                }
                synchronized (picks) {
                    if (ids.isEmpty()) {
                        byUser(anchorId).remove(me.id);
                    } else {
                        byUser(anchorId).put(me.id, ids);
                    }
                }
                return new JsonObject();
            }
        });
    }

    private static long anchor(Store store, Call call) throws ApiException {
        long anchorId = call.longParam("anchorId");
        if (store.user(anchorId) == null) {
            throw new ApiException("USER_NOT_EXIST", "用户不存在");
        }
        return anchorId;
    }

    private Map<Long, Set<Integer>> byUser(long anchorId) {
        Map<Long, Set<Integer>> byUser = picks.get(anchorId);
        if (byUser == null) {
            byUser = new HashMap<>();
            picks.put(anchorId, byUser);
        }
        return byUser;
    }

    private static JsonArray tags(Set<Integer> ids, int[] counts) {
        JsonArray list = new JsonArray();
        if (ids != null) {
            for (int id : ids) {
                list.add(tag(id, counts[id]));
            }
        }
        return list;
    }

    private static JsonObject tag(int id, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", TAGS[id - 1]);
        o.addProperty("count", count);
        return o;
    }
}
