// Stand-in for the app's backend (stub server): the in-memory state every handler reads and changes.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {
    /** Coins a new account starts with. */
    public static final long NEW_USER_COINS = 1000;

    public static class User {
        public long id;
        public String nickName;
        public String password;
        public String faceUrl = "";
        public int gender;
        public String birthday = "";
        public long coins;
        public String token;
        public String yktk;
        public long roomId;
    }

    public static class Room {
        public long id;
        public long ownerId;
        public int type;
        public String title = "";
        public String notice = "";
        public boolean showing;
        public long showId;
        public boolean saveReplay;
        /** when the current (or last) show began and ended, and the coins' worth of gifts it has taken */
        public long showStart;
        public long showEnd;
        public long showCoins;
        public long nextShowTime;
        public boolean landscape;
        /** a class room's course type (1 open class, 2 small class with link-mic), set by its class start */
        public int classType;
        /** users put out of the room, with the message they are told */
        public final Map<Long, String> kicked = new HashMap<>();
        /** how the anchor's go-live answer says to push: rtmp, or artp (an RTC channel) */
        public String pushFormat = "rtmp";
        /** the ad banners the room shows */
        public final List<Banner> banners = new ArrayList<>();
    }

    /** An ad banner: its picture, title and link (type 0 an lf:// link, 1 a Weex page, 2 a web page). */
    public static class Banner {
        public String title = "";
        public String icon = "";
        public String link = "";
        public int type;
    }

    public static class Gift {
        public long id;
        public String name;
        public long price;

        Gift(long id, String name, long price) {
            this.id = id;
            this.name = name;
            this.price = price;
        }
    }

    private long nextUserId = 1001;
    private long nextRoomId = 8001;
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, User> byName = new HashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<Long, Room> rooms = new LinkedHashMap<>();
    /** follower id -> ids followed */
    private final Map<Long, Set<Long>> follows = new HashMap<>();
    private final Map<Long, Gift> gifts = new LinkedHashMap<>();
    /** room id -> giver id -> coins given in that room */
    private final Map<Long, Map<Long, Long>> given = new HashMap<>();

    public Store() {
        addGift(new Gift(1, "鲜花", 1));
        addGift(new Gift(2, "棒棒糖", 10));
        addGift(new Gift(3, "跑车", 500));
    }

    public synchronized void addGift(Gift gift) {
        gifts.put(gift.id, gift);
    }

    public synchronized List<Gift> gifts() {
        return new ArrayList<>(gifts.values());
    }

    public synchronized Gift gift(long id) {
        return gifts.get(id);
    }

    /** Signs in by name: the first sign-in with a name makes the account and its room. */
    public synchronized User login(String name, String password) throws ApiException {
        User u = byName.get(name);
        if (u == null) {
            u = new User();
            u.id = nextUserId++;
            u.nickName = name;
            u.password = password;
            u.coins = NEW_USER_COINS;
            Room room = new Room();
            room.id = nextRoomId++;
            room.ownerId = u.id;
            room.title = name + "的直播间";
            rooms.put(room.id, room);
            u.roomId = room.id;
            users.put(u.id, u);
            byName.put(name, u);
        } else if (u.password != null && !u.password.equals(password)) {
            throw new ApiException("PASSWORD_ERROR", "密码错误");
        }
        if (u.token != null) {
            byToken.remove(u.token);
        }
        u.token = UUID.randomUUID().toString();
        u.yktk = UUID.randomUUID().toString();
        byToken.put(u.token, u);
        return u;
    }

    public synchronized void logout(User u) {
        byToken.remove(u.token);
        u.token = null;
    }

    public synchronized User userByToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    public synchronized User userByName(String name) {
        return byName.get(name);
    }

    public synchronized User user(long id) {
        return users.get(id);
    }

    public synchronized Room room(long id) {
        return rooms.get(id);
    }

    public synchronized List<Room> rooms() {
        return new ArrayList<>(rooms.values());
    }

    /** Show ids of the rooms now on air. */
    public synchronized List<Long> showIds() {
        List<Long> ids = new ArrayList<>();
        for (Room r : rooms.values()) {
            if (r.showId != 0) {
                ids.add(r.showId);
            }
        }
        return ids;
    }

    public synchronized void follow(long from, long to) {
        Set<Long> set = follows.get(from);
        if (set == null) {
            set = new LinkedHashSet<>();
            follows.put(from, set);
        }
        set.add(to);
    }

    public synchronized boolean unfollow(long from, long to) {
        Set<Long> set = follows.get(from);
        return set != null && set.remove(to);
    }

    public synchronized boolean isFollowing(long from, long to) {
        Set<Long> set = follows.get(from);
        return set != null && set.contains(to);
    }

    public synchronized int fansCount(long id) {
        int n = 0;
        for (Set<Long> set : follows.values()) {
            if (set.contains(id)) {
                n++;
            }
        }
        return n;
    }

    /** Ids the user follows, in the order followed. */
    public synchronized List<Long> followingIds(long id) {
        Set<Long> set = follows.get(id);
        return set == null ? new ArrayList<Long>() : new ArrayList<>(set);
    }

    /** Ids of the users who follow id. */
    public synchronized List<Long> fanIds(long id) {
        List<Long> ids = new ArrayList<>();
        for (Map.Entry<Long, Set<Long>> e : follows.entrySet()) {
            if (e.getValue().contains(id)) {
                ids.add(e.getKey());
            }
        }
        return ids;
    }

    public synchronized int followingCount(long id) {
        Set<Long> set = follows.get(id);
        return set == null ? 0 : set.size();
    }

    /** Takes coins from a user; false when the balance is short. */
    public synchronized boolean takeCoins(User u, long amount) {
        if (amount < 0 || u.coins < amount) {
            return false;
        }
        u.coins -= amount;
        return true;
    }

    public synchronized void addCoins(User u, long amount) {
        u.coins += amount;
    }

    /** Records coins' worth of gifts a user gave in a room. */
    public synchronized void addGiven(long roomId, long userId, long amount) {
        Map<Long, Long> byUser = given.get(roomId);
        if (byUser == null) {
            byUser = new HashMap<>();
            given.put(roomId, byUser);
        }
        Long old = byUser.get(userId);
        byUser.put(userId, (old == null ? 0 : old) + amount);
        Room room = rooms.get(roomId);
        if (room != null) {
            room.showCoins += amount;
        }
    }

    /** Coins' worth of gifts a user has given in a room. */
    public synchronized long given(long roomId, long userId) {
        Map<Long, Long> byUser = given.get(roomId);
        Long v = byUser == null ? null : byUser.get(userId);
        return v == null ? 0 : v;
    }
}
