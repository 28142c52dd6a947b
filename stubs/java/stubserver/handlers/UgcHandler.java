// Stand-in for the app's backend (stub server): posts (fans wall), their likes, comments and sponsors, short videos and topics.
package stubserver.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

import stubserver.ApiException;
import stubserver.Call;
import stubserver.Handler;
import stubserver.Route;
import stubserver.Store;
import stubserver.StubServer;

/**
 * Posts are keyed by business id (bid) and type: 1 picture post, 4 mood, 16 short video. Published posts and
 * videos (UgcPubHandler) join the lists by their id. Sponsoring costs PRICE coins a time.
 */
public class UgcHandler implements Handler {
    public static final long PRICE = 10;
    public static final int TYPE_VIDEO = 16;
    /** a mood post: content {"id": mood id, "desc": text} */
    public static final int TYPE_MOOD = 4;

    private static final Map<StubServer, UgcHandler> INSTANCES =
            Collections.synchronizedMap(new WeakHashMap<StubServer, UgcHandler>());

    public static class Post {
        public long bid;
        public int type;
        public long aid;
        public String content = "";
        public String videoUrl = "";
        public String coverUrl = "";
        public int topicId;
        public long musicId;
        public long moodId;
        public long time;
        public final List<byte[]> pictures = new ArrayList<byte[]>();
        byte[] video;
        byte[] cover;
        final Set<Long> likes = new LinkedHashSet<Long>();
        final List<JsonObject> comments = new ArrayList<JsonObject>();
        final List<JsonObject> sponsors = new ArrayList<JsonObject>();
    }

    public static class Topic {
        public int id;
        public String name;
        public String summary;
        public long createTime;
        public boolean live;
    }

    private final Map<String, Post> posts = new LinkedHashMap<String, Post>();
    private final List<Topic> topics = new ArrayList<Topic>();
    private long nextId = 70001;
    private StubServer server;

    public static UgcHandler of(StubServer server) {
        return INSTANCES.get(server);
    }

    /** Adds a post (type 1) or short video (type 16) of user aid; returns it. */
    public synchronized Post addPost(long aid, int type, String content) {
        Post p = new Post();
        p.bid = nextId++;
        p.type = type;
        p.aid = aid;
        p.content = content;
        p.time = System.currentTimeMillis();
        if (type == TYPE_VIDEO) {
            p.videoUrl = server.getBaseUrl() + "/v1/video/file/" + p.bid + ".mp4";
            p.coverUrl = server.getBaseUrl() + "/v1/video/cover/" + p.bid + ".jpg";
        }
        posts.put(p.bid + "*" + p.type, p);
        return p;
    }

    public synchronized Topic addTopic(String name, String summary, boolean live) {
        Topic t = new Topic();
        t.id = topics.size() + 1;
        t.name = name;
        t.summary = summary;
        t.live = live;
        t.createTime = System.currentTimeMillis() - t.id * 1000L;
        topics.add(t);
        return t;
    }

    public synchronized int likeCount(long bid, int type) {
        Post p = posts.get(bid + "*" + type);
        return p == null ? 0 : p.likes.size();
    }

    public synchronized List<String> comments(long bid, int type) {
        List<String> list = new ArrayList<String>();
        Post p = posts.get(bid + "*" + type);
        if (p != null) {
            for (JsonObject c : p.comments) {
                list.add(c.get("content").getAsString());
            }
        }
        return list;
    }

    @Override
    public void register(final StubServer server) {
        this.server = server;
        INSTANCES.put(server, this);
        final Store store = server.store();
        addTopic("今日穿搭", "分享你的今日穿搭", false);
        addTopic("唱歌挑战", "一起来唱", false);
        addTopic("深夜聊天", "陪你聊到天亮", true);

        // the pictures of published posts: /v1/feed/pic/<bid>/<index>.jpg
        server.raw("/v1/feed/pic/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String[] parts = ex.getRequestURI().getPath().substring("/v1/feed/pic/".length()).split("[/.]");
                byte[] data = null;
                try {
                    synchronized (UgcHandler.this) {
                        Post p = posts.get(Long.parseLong(parts[0]) + "*1");
                        int i = Integer.parseInt(parts[1]);
                        if (p != null && i < p.pictures.size()) {
                            data = p.pictures.get(i);
                        }
                    }
                } catch (RuntimeException e) {
                    data = null;
                }
                serve(ex, data, "image/jpeg");
            }
        });
        // the files of published short videos: /v1/video/file/<bid>.mp4
        server.raw("/v1/video/file/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String name = ex.getRequestURI().getPath().substring("/v1/video/file/".length());
                byte[] data = null;
                synchronized (UgcHandler.this) {
                    Post p = posts.get(name.replace(".mp4", "") + "*" + TYPE_VIDEO);
                    if (p != null) {
                        data = p.video;
                    }
                }
                serve(ex, data, "video/mp4");
            }
        });
        // their covers: /v1/video/cover/<bid>.jpg
        server.raw("/v1/video/cover/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String name = ex.getRequestURI().getPath().substring("/v1/video/cover/".length());
                Post p;
                synchronized (UgcHandler.this) {
                    p = posts.get(name.replace(".jpg", "") + "*" + TYPE_VIDEO);
                }
                serve(ex, p == null ? null : p.cover, "image/jpeg");
            }
        });

        server.route("/v1/user/roles", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                boolean owner = String.valueOf(me.id).equals(call.param("aid", ""));
                JsonObject o = new JsonObject();
                o.addProperty("role", owner ? 1 : 0);
                o.addProperty("right", owner ? 1 : 0);
                return o;
            }
        });
        server.route("/v1/feed/list", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                long aid = call.longParam("aid");
                JsonArray items = new JsonArray();
                synchronized (UgcHandler.this) {
                    syncPublished();
                    List<Post> list = new ArrayList<Post>(posts.values());
                    Collections.reverse(list);
                    for (Post p : list) {
                        if (p.aid == aid && p.type != TYPE_VIDEO) {
                            items.add(feedJson(p, call.user));
                        }
                    }
                }
                JsonObject o = new JsonObject();
                o.add("items", items);
                o.addProperty("hasNext", false);
                return o;
            }
        });
        server.route("/v1/feed/feed/detail", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                synchronized (UgcHandler.this) {
                    return feedJson(post(call.longParam("eid"), call.param("etype")), call.user);
                }
            }
        });
        server.route("/v1/feed/delete", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                synchronized (UgcHandler.this) {
                    Post p = post(call.longParam("bid"), call.param("type"));
                    if (p.aid != me.id) {
                        throw new ApiException("NO_PERMISSION", "无权删除");
                    }
                    posts.remove(p.bid + "*" + p.type);
                }
                return new JsonObject();
            }
        });
        server.route("/v1/feed/praise", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                synchronized (UgcHandler.this) {
                    Post p = post(call.longParam("bid"), call.param("type"));
                    p.likes.add(me.id);
                    JsonObject o = new JsonObject();
                    o.addProperty("ln", p.likes.size());
                    return o;
                }
            }
        });
        server.route("/v1/feed/likes", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                JsonArray items = new JsonArray();
                synchronized (UgcHandler.this) {
                    for (long uid : post(call.longParam("bid"), call.param("type")).likes) {
                        items.add(userJson(store.user(uid)));
                    }
                }
                JsonObject o = new JsonObject();
                o.add("items", items);
                return o;
            }
        });
        server.route("/v1/feed/comment/add", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                String content = call.param("content").trim();
                if (content.isEmpty()) {
                    throw new ApiException("FAILED", "评论不能为空");
                }
                synchronized (UgcHandler.this) {
                    Post p = post(call.longParam("bid"), call.param("type"));
                    JsonObject c = userJson(me);
                    c.addProperty("id", nextId++);
                    c.addProperty("content", content);
                    c.addProperty("tt", System.currentTimeMillis());
                    String to = call.param("toUser", "");
                    if (!to.isEmpty() && store.user(Long.parseLong(to)) != null) {
                        c.addProperty("tuid", to);
                        c.addProperty("tnn", store.user(Long.parseLong(to)).nickName);
                    }
                    p.comments.add(0, c);
                    JsonObject o = new JsonObject();
                    o.addProperty("id", c.get("id").getAsLong());
                    return o;
                }
            }
        });
        server.route("/v1/feed/comment/del", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                long cid = call.longParam("cid");
                synchronized (UgcHandler.this) {
                    for (Post p : posts.values()) {
                        for (JsonObject c : p.comments) {
                            if (c.get("id").getAsLong() == cid) {
                                if (c.get("uid").getAsLong() != me.id && p.aid != me.id) {
                                    throw new ApiException("NO_PERMISSION", "无权删除");
                                }
                                p.comments.remove(c);
                                return new JsonObject();
                            }
                        }
                    }
                }
                throw new ApiException("DATA_DEL", "评论不存在");
            }
        });
        server.route("/v1/feed/comments", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                long lid = Long.parseLong(call.param("lid", "-1"));
                JsonArray items = new JsonArray();
                synchronized (UgcHandler.this) {
                    boolean after = lid <= 0;
                    for (JsonObject c : post(call.longParam("bid"), call.param("type")).comments) {
                        if (after) {
                            items.add(c);
                        } else if (c.get("id").getAsLong() == lid) {
                            after = true;
                        }
                    }
                }
                JsonObject o = new JsonObject();
                o.add("items", items);
                o.addProperty("hasNext", false);
                return o;
            }
        });
        server.route("/v1/feed/sponsor/price", new Route() {
            @Override
            public Object handle(Call call) {
                JsonObject o = new JsonObject();
                o.addProperty("price", PRICE);
                return o;
            }
        });
        server.route("/v1/feed/sponsor", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                long count = call.longParam("count");
                String[] key = call.param("key").split("\\*");
                synchronized (UgcHandler.this) {
                    Post p = post(Long.parseLong(key[0]), key.length > 1 ? key[1] : "1");
                    if (count <= 0 || !store.takeCoins(me, PRICE * count)) {
                        throw new ApiException("COINS_NOT_ENOUGH", "星币余额不足");
                    }
                    JsonObject s = userJson(me);
                    s.addProperty("id", String.valueOf(nextId++));
                    s.addProperty("q", count);
                    s.addProperty("t", System.currentTimeMillis());
                    s.addProperty("status", 0);
                    p.sponsors.add(0, s);
                    JsonObject o = new JsonObject();
                    o.addProperty("coins", me.coins);
                    return o;
                }
            }
        });
        server.route("/v1/feed/sponsor/ack", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                String sid = call.param("sid");
                synchronized (UgcHandler.this) {
                    for (Post p : posts.values()) {
                        for (JsonObject s : p.sponsors) {
                            if (s.get("id").getAsString().equals(sid)) {
                                s.addProperty("status", 1);
                                return new JsonObject();
                            }
                        }
                    }
                }
                throw new ApiException("FAILED", "赞赏不存在");
            }
        });
        Route sponsors = new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                JsonArray items = new JsonArray();
                synchronized (UgcHandler.this) {
                    for (JsonObject s : post(call.longParam("bid"), call.param("type", "1")).sponsors) {
                        items.add(s);
                    }
                }
                JsonObject o = new JsonObject();
                o.add("items", items);
                o.addProperty("hasNext", false);
                return o;
            }
        };
        server.route("/v1/feed/sponsors", sponsors);
        server.route("/v1/video/sponsors", sponsors);
        server.route("/v1/video/info", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                synchronized (UgcHandler.this) {
                    syncPublished();
                    Post p = post(call.longParam("id"), String.valueOf(TYPE_VIDEO));
                    Store.User owner = store.user(p.aid);
                    JsonObject o = new JsonObject();
                    JsonObject video = new JsonObject();
                    video.addProperty("id", p.bid);
                    video.addProperty("videoId", "v" + p.bid);
                    video.addProperty("type", TYPE_VIDEO);
                    video.addProperty("content", p.content);
                    video.addProperty("liked", call.user != null && p.likes.contains(call.user.id));
                    video.addProperty("ln", p.likes.size());
                    video.addProperty("cn", p.comments.size());
                    video.addProperty("sn", sponsorSum(p));
                    video.addProperty("nFurl", p.coverUrl);
                    video.add("bg", images(p.coverUrl));
                    video.add("cover", images(p.coverUrl));
                    JsonArray topicsJson = new JsonArray();
                    for (Topic t : topics) {
                        if (t.id == p.topicId) {
                            JsonObject tj = new JsonObject();
                            tj.addProperty("id", t.id);
                            tj.addProperty("name", t.name);
                            topicsJson.add(tj);
                        }
                    }
                    video.add("topics", topicsJson);
                    JsonObject ownerJson = new JsonObject();
                    ownerJson.addProperty("id", p.aid);
                    ownerJson.addProperty("nickName", owner == null ? "" : owner.nickName);
                    ownerJson.addProperty("faceUrl", owner == null ? "" : owner.faceUrl);
                    ownerJson.addProperty("attention", call.user != null && store.isFollowing(call.user.id, p.aid));
                    ownerJson.addProperty("roomId", owner == null ? 0 : owner.roomId);
                    Store.Room room = owner == null ? null : store.room(owner.roomId);
                    synchronized (store) {
                        ownerJson.addProperty("showing", room != null && room.showing);
                    }
                    UgcPubHandler.Music song = UgcPubHandler.of(server) == null ? null
                            : UgcPubHandler.of(server).music(p.musicId);
                    if (song != null) {
                        JsonObject musicJson = new JsonObject();
                        musicJson.addProperty("musicId", song.id);
                        musicJson.addProperty("name", song.name);
                        musicJson.addProperty("singer", song.singer);
                        o.add("music", musicJson);
                    }
                    o.add("video", video);
                    o.add("owner", ownerJson);
                    return o;
                }
            }
        });
        server.route("/v1/video/danmu", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                JsonArray items = new JsonArray();
                synchronized (UgcHandler.this) {
                    for (JsonObject c : post(call.longParam("id"), String.valueOf(TYPE_VIDEO)).comments) {
                        JsonObject d = new JsonObject();
                        d.addProperty("nickName", c.get("nn").getAsString());
                        d.addProperty("content", c.get("content").getAsString());
                        items.add(d);
                    }
                }
                JsonObject o = new JsonObject();
                o.add("items", items);
                return o;
            }
        });
        Route topicList = new Route() {
            @Override
            public Object handle(Call call) {
                boolean live = call.path.contains("/live/");
                long lastCreate = Long.parseLong(call.param("createTime", "0"));
                int pageSize = Integer.parseInt(call.param("pageSize", "20"));
                JsonArray items = new JsonArray();
                boolean hasNext = false;
                synchronized (UgcHandler.this) {
                    for (Topic t : topics) {
                        if (t.live != live || (lastCreate > 0 && t.createTime >= lastCreate)) {
                            continue;
                        }
                        if (items.size() == pageSize) {
                            hasNext = true;
                            break;
                        }
                        items.add(topicJson(t));
                    }
                }
                JsonObject o = new JsonObject();
                o.add("topic", items);
                o.addProperty("hasNext", hasNext);
                return o;
            }
        };
        server.route("/v1/topic/all", topicList);
        server.route("/v1/topic/choice", topicList);
        server.route("/v1/topic/live/choice", topicList);
        server.route("/v1/topic/detail", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                JsonObject o = new JsonObject();
                o.add("topic", topicJson(topic(call.longParam("topicId"))));
                return o;
            }
        });
        server.route("/v1/topic/live/detail", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                JsonObject t = topicJson(topic(call.longParam("id")));
                t.addProperty("expired", false);
                JsonObject o = new JsonObject();
                o.add("topic", t);
                return o;
            }
        });
        server.route("/v1/topic/live/list", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                topic(call.longParam("id"));
                JsonArray items = new JsonArray();
                // rooms are numbered from 8001 on; the ones on show are listed
                for (long roomId = 8001; store.room(roomId) != null; roomId++) {
                    Store.Room room = store.room(roomId);
                    if (!room.showing) {
                        continue;
                    }
                    Store.User owner = store.user(room.ownerId);
                    JsonObject r = new JsonObject();
                    r.addProperty("id", room.id);
                    r.addProperty("anchorId", room.ownerId);
                    r.addProperty("nickName", owner == null ? "" : owner.nickName);
                    r.addProperty("roomDesc", room.title);
                    r.addProperty("faceUrlSmall", owner == null ? "" : owner.faceUrl);
                    r.addProperty("faceUrlBig", owner == null ? "" : owner.faceUrl);
                    r.addProperty("onlineUsers", server.im().roomSessions(room.id).size());
                    items.add(r);
                }
                JsonObject o = new JsonObject();
                o.add("content", items);
                o.addProperty("hasNext", false);
                return o;
            }
        });
        Route topicVideos = new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                int topicId = (int) call.longParam("topicId");
                JsonArray items = new JsonArray();
                synchronized (UgcHandler.this) {
                    syncPublished();
                    List<Post> list = new ArrayList<Post>(posts.values());
                    Collections.reverse(list);
                    for (Post p : list) {
                        if (p.type == TYPE_VIDEO && p.topicId == topicId) {
                            items.add(arcJson(store, p, call.user));
                        }
                    }
                }
                JsonObject o = new JsonObject();
                o.add("content", items);
                o.addProperty("hasNext", false);
                return o;
            }
        };
        server.route("/v1/topic/hottest", topicVideos);
        server.route("/v1/topic/newest", topicVideos);
    }

    /** Published posts and videos join as posts of the same id. */
    private void syncPublished() {
        UgcPubHandler pub = UgcPubHandler.of(server);
        if (pub == null) {
            return;
        }
        for (UgcPubHandler.Post pp : pub.posts()) {
            int type = "video".equals(pp.type) ? TYPE_VIDEO : "mood".equals(pp.type) ? TYPE_MOOD : 1;
            if (!posts.containsKey(pp.id + "*" + type)) {
                Post p = new Post();
                p.bid = pp.id;
                p.type = type;
                p.aid = pp.uid;
                p.content = pp.content;
                p.time = pp.time;
                p.musicId = pp.musicId;
                p.moodId = pp.moodId;
                p.pictures.addAll(pp.images);
                if (type == TYPE_VIDEO) {
                    p.video = pp.video;
                    p.videoUrl = server.getBaseUrl() + "/v1/video/file/" + p.bid + ".mp4";
                    p.cover = pp.cover;
                    p.coverUrl = server.getBaseUrl() + "/v1/video/cover/" + p.bid + ".jpg";
                }
                for (Topic t : topics) {
                    if (t.name.equals(pp.topicName)) {
                        p.topicId = t.id;
                    }
                }
                posts.put(p.bid + "*" + p.type, p);
            }
        }
    }

    /** Answers the bytes, or 404 when there are none. */
    private static void serve(HttpExchange ex, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", data == null ? "text/plain" : type);
        ex.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        if (data != null) {
            out.write(data);
        }
        out.close();
    }

    private Post post(long bid, String type) throws ApiException {
        syncPublished();
        Post p = posts.get(bid + "*" + type);
        if (p == null) {
            throw new ApiException("DATA_DEL", "内容已删除");
        }
        return p;
    }

    private synchronized Topic topic(long id) throws ApiException {
        for (Topic t : topics) {
            if (t.id == id) {
                return t;
            }
        }
        throw new ApiException("FAILED", "话题不存在");
    }

    private static long sponsorSum(Post p) {
        long sum = 0;
        for (JsonObject s : p.sponsors) {
            sum += s.get("q").getAsLong();
        }
        return sum;
    }

    private static JsonObject userJson(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u == null ? "" : String.valueOf(u.id));
        o.addProperty("nn", u == null ? "" : u.nickName);
        o.addProperty("furl", u == null ? "" : u.faceUrl);
        return o;
    }

    /** A cover in the app's image keys: {"thumb":{"url":..}}. */
    private static JsonObject images(String url) {
        JsonObject thumb = new JsonObject();
        thumb.addProperty("url", url);
        JsonObject o = new JsonObject();
        o.add("thumb", thumb);
        return o;
    }

    private static JsonObject topicJson(Topic t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("name", t.name);
        o.addProperty("summary", t.summary);
        o.addProperty("createTime", t.createTime);
        return o;
    }

    /** A post in the fans-wall keys the app reads (FansWallGraphicObject). */
    private JsonObject feedJson(Post p, Store.User me) {
        Store store = server.store();
        Store.User owner = store.user(p.aid);
        JsonObject o = new JsonObject();
        o.addProperty("bid", p.bid);
        o.addProperty("fid", String.valueOf(p.bid));
        o.addProperty("type", p.type);
        o.addProperty("tt", p.time);
        o.addProperty("aid", String.valueOf(p.aid));
        o.addProperty("pid", String.valueOf(p.aid));
        o.addProperty("nn", owner == null ? "" : owner.nickName);
        o.addProperty("ann", owner == null ? "" : owner.nickName);
        o.addProperty("furl", owner == null ? "" : owner.faceUrl);
        o.addProperty("roomId", owner == null ? "" : String.valueOf(owner.roomId));
        if (p.type == TYPE_MOOD) {
            JsonObject mood = new JsonObject();
            mood.addProperty("id", p.moodId);
            mood.addProperty("desc", p.content);
            o.add("content", mood);
        } else {
            o.addProperty("content", p.content);
        }
        // 1: reviewed and shown (0 would be still under review)
        o.addProperty("videoBizStatus", 1);
        o.addProperty("ln", p.likes.size());
        o.addProperty("liked", me != null && p.likes.contains(me.id));
        o.addProperty("cn", p.comments.size());
        o.addProperty("spNum", sponsorSum(p));
        JsonArray cs = new JsonArray();
        for (int i = 0; i < p.comments.size() && i < 3; i++) {
            cs.add(p.comments.get(i));
        }
        o.add("cs", cs);
        JsonArray spl = new JsonArray();
        for (JsonObject s : p.sponsors) {
            spl.add(s);
        }
        o.add("spl", spl);
        JsonArray pics = new JsonArray();
        for (int i = 0; i < p.pictures.size(); i++) {
            String url = server.getBaseUrl() + "/v1/feed/pic/" + p.bid + "/" + i + ".jpg";
            JsonObject pic = new JsonObject();
            pic.addProperty("originalUrl", url);
            pic.addProperty("thumbnailUrl", url);
            // the original's size (type 1), by which a post of one picture sizes it
            JsonObject original = new JsonObject();
            original.addProperty("url", url);
            original.addProperty("type", 1);
            try {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(p.pictures.get(i)));
                original.addProperty("w", image == null ? 0 : image.getWidth());
                original.addProperty("h", image == null ? 0 : image.getHeight());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            JsonArray sizes = new JsonArray();
            sizes.add(original);
            pic.add("pictures", sizes);
            pics.add(pic);
        }
        o.add("pics", pics);
        return o;
    }

    /** A short video in the keys the topic lists read (ShortVideoModel.ArcModel). */
    private static JsonObject arcJson(Store store, Post p, Store.User me) {
        Store.User owner = store.user(p.aid);
        JsonObject o = new JsonObject();
        o.addProperty("bid", String.valueOf(p.bid));
        o.addProperty("link", "lf://shortvideo/" + p.bid);
        o.addProperty("vId", "v" + p.bid);
        o.addProperty("videoUrl", p.videoUrl);
        o.add("coverImages", images(p.coverUrl));
        o.add("bgImages", images(p.coverUrl));
        o.addProperty("content", p.content);
        o.addProperty("anchorId", p.aid);
        o.addProperty("nickName", owner == null ? "" : owner.nickName);
        o.addProperty("ln", p.likes.size());
        o.addProperty("cn", p.comments.size());
        o.addProperty("liked", me != null && p.likes.contains(me.id));
        return o;
    }
}
