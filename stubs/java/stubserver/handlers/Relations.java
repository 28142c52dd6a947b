// Stand-in for the app's backend (stub server): blacklists, room managers and bans kept per server
// (beside Store), shared by the user-card and private-message handlers.
package stubserver.handlers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import stubserver.Store;

public class Relations {
    private static final Map<Store, Relations> ALL = new WeakHashMap<>();

    /** user id -> ids that user blacklisted */
    private final Map<Long, Set<Long>> blacks = new HashMap<>();
    /** room id -> user id -> manager level (1 or 2) */
    private final Map<Long, Map<Long, Integer>> managers = new HashMap<>();
    /** room id -> banned user ids */
    private final Map<Long, Set<Long>> bans = new HashMap<>();

    public static synchronized Relations of(Store store) {
        Relations r = ALL.get(store);
        if (r == null) {
            r = new Relations();
            ALL.put(store, r);
        }
        return r;
    }

    private static Set<Long> set(Map<Long, Set<Long>> map, long key) {
        Set<Long> s = map.get(key);
        if (s == null) {
            s = new HashSet<>();
            map.put(key, s);
        }
        return s;
    }

    public synchronized void black(long user, long target, boolean on) {
        if (on) {
            set(blacks, user).add(target);
        } else {
            set(blacks, user).remove(target);
        }
    }

    public synchronized boolean isBlack(long user, long target) {
        return set(blacks, user).contains(target);
    }

    public synchronized int managerLevel(long roomId, long user) {
        Map<Long, Integer> m = managers.get(roomId);
        Integer lv = m == null ? null : m.get(user);
        return lv == null ? 0 : lv;
    }

    public synchronized void setManager(long roomId, long user, int level) {
        Map<Long, Integer> m = managers.get(roomId);
        if (m == null) {
            m = new HashMap<>();
            managers.put(roomId, m);
        }
        if (level == 0) {
            m.remove(user);
        } else {
            m.put(user, level);
        }
    }

    public synchronized void ban(long roomId, long user, boolean on) {
        if (on) {
            set(bans, roomId).add(user);
        } else {
            set(bans, roomId).remove(user);
        }
    }

    public synchronized boolean isBanned(long roomId, long user) {
        return set(bans, roomId).contains(user);
    }
}
