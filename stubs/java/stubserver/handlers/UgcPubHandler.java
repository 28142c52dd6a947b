// Stand-in for the app's backend (stub server): publishing posts (picture uploads, text, mood),
// short videos (upload slot, object store, publish), the content check and the music library.
package stubserver.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import stubserver.ApiException;
import stubserver.Call;
import stubserver.Handler;
import stubserver.Route;
import stubserver.Store;
import stubserver.StubServer;

public class UgcPubHandler implements Handler {
    public static final String VIDEO_BUCKET = "laifeng-video";
    /** Words the content check refuses. */
    public static final String[] BANNED = {"赌博", "色情", "代开发票"};

    private static final Map<StubServer, UgcPubHandler> INSTANCES =
            Collections.synchronizedMap(new WeakHashMap<StubServer, UgcPubHandler>());

    /** A published post or short video. */
    public static class Post {
        public long id;
        public long uid;
        public String type;
        public String content;
        /** the mood picked for a mood post */
        public long moodId;
        public List<byte[]> images = new ArrayList<byte[]>();
        public String vId;
        public byte[] video;
        public byte[] cover;
        public String topicName;
        public long musicId;
        public long time;
    }

    public static class Music {
        public long id;
        public long categoryId;
        public String name;
        public String singer;
        public long trackLength;

        Music(long id, long categoryId, String name, String singer) {
            this.id = id;
            this.categoryId = categoryId;
            this.name = name;
            this.singer = singer;
            this.trackLength = 1000;
        }
    }

    private final AtomicLong nextPostId = new AtomicLong(5000);
    private final List<Post> posts = Collections.synchronizedList(new ArrayList<Post>());
    /** "uid/index" -> uploaded pictures by part name, waiting for the post. */
    private final Map<String, Map<String, byte[]>> pendingImages = new ConcurrentHashMap<String, Map<String, byte[]>>();
    /** video id -> uid, object key, security token of an upload slot; object key (or its .jpg cover) -> file. */
    private final Map<String, String[]> slots = new ConcurrentHashMap<String, String[]>();
    private final Map<String, byte[]> videoObjects = new ConcurrentHashMap<String, byte[]>();
    private final Map<Long, List<Long>> userMusic = new ConcurrentHashMap<Long, List<Long>>();
    private final Map<Long, String> categories = new LinkedHashMap<Long, String>();
    private final List<Music> music = new ArrayList<Music>();

    /** The handler serving the given server (tests read published posts through it). */
    public static UgcPubHandler of(StubServer server) {
        return INSTANCES.get(server);
    }

    public List<Post> posts() {
        synchronized (posts) {
            return new ArrayList<Post>(posts);
        }
    }

    /** The library song of the given id, or null. */
    public Music music(long id) {
        for (Music m : music) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    @Override
    public void register(final StubServer server) {
        INSTANCES.put(server, this);
        final Store store = server.store();
        String[] cats = {"热门", "欢快", "抒情", "摇滚", "古风", "电音", "民谣", "说唱", "儿歌"};
        for (int i = 0; i < cats.length; i++) {
            categories.put((long) (i + 1), cats[i]);
            music.add(new Music(100 + i * 2, i + 1, cats[i] + "之歌", "歌手" + (i + 1)));
            music.add(new Music(101 + i * 2, i + 1, cats[i] + "小调", "歌手" + (i + 10)));
        }

        server.raw("/v1/feed/image/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                Store.User u = store.userByToken(cookie(ex.getRequestHeaders().getFirst("Cookie")));
                byte[] body = StubServer.readAll(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (u == null) {
                    envelope(ex, "NOT_LOGIN", "请先登录", null);
                    return;
                }
                byte[] file = filePart(body, type);
                String index = q.get("index");
                if (file == null || index == null) {
                    envelope(ex, "FAILED", "没有图片", null);
                    return;
                }
                String key = u.id + "/" + index;
                Map<String, byte[]> images = pendingImages.get(key);
                if (images == null) {
                    images = new LinkedHashMap<String, byte[]>();
                    pendingImages.put(key, images);
                }
                String name = q.containsKey("name") ? q.get("name") : "img" + images.size();
                images.put(name, file);
                JsonObject data = new JsonObject();
                data.addProperty("i", 1);
                envelope(ex, "SUCCESS", "", data);
            }
        });
        server.route("/v1/feed/publish", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User u = call.requireUser();
                String index = call.param("index");
                String content = call.param("content", "");
                int count = Integer.parseInt(call.param("imageCount", "0"));
                checkText(content);
                Map<String, byte[]> images = pendingImages.get(u.id + "/" + index);
                int have = images == null ? 0 : images.size();
                if (have < count) {
                    throw new ApiException("IMAGE_MISSING", "图片未上传完成");
                }
                if (count == 0 && content.trim().isEmpty()) {
                    throw new ApiException("FAILED", "内容不能为空");
                }
                Post p = newPost(u, "picture", content);
                if (images != null) {
                    p.images.addAll(images.values());
                    pendingImages.remove(u.id + "/" + index);
                }
                posts.add(p);
                return postJson(p);
            }
        });
        server.route("/v1/feed/mood/publish", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User u = call.requireUser();
                String content = call.param("content", "");
                checkText(content);
                Post p = newPost(u, "mood", content);
                p.moodId = Long.parseLong(call.param("moodId", "0"));
                posts.add(p);
                return postJson(p);
            }
        });
        server.route("/v1/content/check", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                checkText(call.param("content", ""));
                return new JsonObject();
            }
        });

        // short videos: a slot (video id and object-store credentials), the store, then publish
        server.route("/v1/video/upload/apply", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User u = call.requireUser();
                String id = UUID.randomUUID().toString().replace("-", "");
                String vId = "oss-" + id;
                String token = UUID.randomUUID().toString();
                slots.put(vId, new String[]{String.valueOf(u.id), id + ".mp4", token});
                JsonObject data = new JsonObject();
                data.addProperty("vId", vId);
                data.addProperty("access_key_id", "STS." + id.substring(0, 8));
                data.addProperty("access_key_secret", UUID.randomUUID().toString());
                data.addProperty("security_token", token);
                data.addProperty("end_point", server.getBaseUrl() + "/ugcoss");
                data.addProperty("bucket", VIDEO_BUCKET);
                return data;
            }
        });
        server.raw("/ugcoss/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath().substring("/ugcoss/".length());
                byte[] body = StubServer.readAll(ex.getRequestBody());
                String token = ex.getRequestHeaders().getFirst("x-oss-security-token");
                boolean allowed = false;
                for (String[] slot : slots.values()) {
                    if (slot[2].equals(token) && (path.equals(VIDEO_BUCKET + "/" + slot[1])
                            || path.equals(VIDEO_BUCKET + "/" + slot[1].replace(".mp4", ".jpg")))) {
                        allowed = true;
                    }
                }
                if (!"PUT".equals(ex.getRequestMethod()) || !allowed) {
                    answer(ex, 403, "AccessDenied".getBytes("UTF-8"));
                    return;
                }
                videoObjects.put(path.substring(VIDEO_BUCKET.length() + 1), body);
                answer(ex, 200, new byte[0]);
            }
        });
        server.route("/v1/video/publish", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User u = call.requireUser();
                String vId = call.param("vId");
                String[] slot = slots.get(vId);
                if (slot == null || !slot[0].equals(String.valueOf(u.id))) {
                    throw new ApiException("VIDEO_NOT_EXIST", "视频不存在");
                }
                byte[] file = videoObjects.get(slot[1]);
                if (file == null) {
                    throw new ApiException("VIDEO_NOT_UPLOADED", "视频未上传");
                }
                checkText(call.param("content", ""));
                Post p = newPost(u, "video", call.param("content", ""));
                p.vId = vId;
                p.video = file;
                p.cover = videoObjects.get(call.param("coverImage", ""));
                p.topicName = call.param("topicName", "");
                p.musicId = Long.parseLong(call.param("musicId", "0"));
                posts.add(p);
                slots.remove(vId);
                if (p.musicId > 0) {
                    List<Long> mine = userMusic.get(u.id);
                    if (mine == null) {
                        mine = Collections.synchronizedList(new ArrayList<Long>());
                        userMusic.put(u.id, mine);
                    }
                    if (!mine.contains(p.musicId)) {
                        mine.add(0, p.musicId);
                    }
                }
                return postJson(p);
            }
        });

        // music library; categories are answered under "music" as the app reads them
        server.route("/v1/music/categories", new Route() {
            @Override
            public Object handle(Call call) {
                JsonArray arr = new JsonArray();
                for (Map.Entry<Long, String> e : categories.entrySet()) {
                    JsonObject c = new JsonObject();
                    c.addProperty("id", e.getKey());
                    c.addProperty("name", e.getValue());
                    arr.add(c);
                }
                JsonObject o = new JsonObject();
                o.add("music", arr);
                return o;
            }
        });
        server.route("/v1/music/recommend", new Route() {
            @Override
            public Object handle(Call call) {
                return page(server, music, call);
            }
        });
        server.route("/v1/music/category/list", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                long cid = call.longParam("categoryId");
                List<Music> list = new ArrayList<Music>();
                for (Music m : music) {
                    if (m.categoryId == cid) {
                        list.add(m);
                    }
                }
                return page(server, list, call);
            }
        });
        server.route("/v1/music/search", new Route() {
            @Override
            public Object handle(Call call) {
                String key = call.param("keyWord", call.param("key", ""));
                List<Music> list = new ArrayList<Music>();
                for (Music m : music) {
                    if (!key.isEmpty() && (m.name.contains(key) || m.singer.contains(key))) {
                        list.add(m);
                    }
                }
                return page(server, list, call);
            }
        });
        server.route("/v1/music/user/list", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User u = call.requireUser();
                List<Music> list = new ArrayList<Music>();
                List<Long> mine = userMusic.get(u.id);
                if (mine != null) {
                    for (Long id : mine) {
                        if (music(id) != null) {
                            list.add(music(id));
                        }
                    }
                }
                // the picker pages on by the sortId of the last song it holds
                int skip = (int) Math.min(list.size(), Math.max(0, Long.parseLong(call.param("lastSortId", "0"))));
                return page(server, list.subList(skip, list.size()), call, skip + 1);
            }
        });
        server.raw("/ugc/music/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                answer(ex, 200, silence());
            }
        });
    }

    private Post newPost(Store.User u, String type, String content) {
        Post p = new Post();
        p.id = nextPostId.incrementAndGet();
        p.uid = u.id;
        p.type = type;
        p.content = content;
        p.time = System.currentTimeMillis();
        return p;
    }

    private static JsonObject postJson(Post p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("type", p.type);
        o.addProperty("content", p.content);
        o.addProperty("imageCount", p.images.size());
        return o;
    }

    private static void checkText(String text) throws ApiException {
        for (String w : BANNED) {
            if (text.contains(w)) {
                throw new ApiException("CONTENT_ILLEGAL", "内容含有敏感词，请修改后再发布");
            }
        }
    }

    private static JsonObject page(StubServer server, List<Music> list, Call call) {
        return page(server, list, call, 1);
    }

    /** A page of songs; firstSortId is the sortId of the list's first song. */
    private static JsonObject page(StubServer server, List<Music> list, Call call, int firstSortId) {
        int page = Math.max(1, Integer.parseInt(call.param("page", "1")));
        int size = Math.max(1, Integer.parseInt(call.param("pageSize", "20")));
        int from = Math.min(list.size(), (page - 1) * size);
        int to = Math.min(list.size(), from + size);
        JsonArray arr = new JsonArray();
        for (int i = from; i < to; i++) {
            Music m = list.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", m.id);
            o.addProperty("sortId", firstSortId + i);
            o.addProperty("categoryId", m.categoryId);
            o.addProperty("name", m.name);
            o.addProperty("singer", m.singer);
            o.addProperty("trackLength", m.trackLength);
            o.addProperty("url", server.getBaseUrl() + "/ugc/music/" + m.id + ".mp3");
            o.addProperty("icon", "");
            arr.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("music", arr);
        o.addProperty("hasNext", to < list.size());
        return o;
    }

    /** One second of 8 kHz mono silence as a WAV file. */
    private static byte[] silence() {
        int n = 8000;
        byte[] b = new byte[44 + n];
        String h = "RIFF";
        for (int i = 0; i < 4; i++) b[i] = (byte) h.charAt(i);
        le(b, 4, 36 + n);
        String w = "WAVEfmt ";
        for (int i = 0; i < 8; i++) b[8 + i] = (byte) w.charAt(i);
        le(b, 16, 16);
        b[20] = 1;
        b[22] = 1;
        le(b, 24, 8000);
        le(b, 28, 8000);
        b[32] = 1;
        b[34] = 8;
        String d = "data";
        for (int i = 0; i < 4; i++) b[36 + i] = (byte) d.charAt(i);
        le(b, 40, n);
        for (int i = 44; i < b.length; i++) b[i] = (byte) 128;
        return b;
    }

    private static void le(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    /** The bytes of the multipart part that carries a filename. */
    private static byte[] filePart(byte[] body, String contentType) throws IOException {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).trim();
        String text = new String(body, "ISO-8859-1");
        int name = text.indexOf("filename=\"");
        if (name < 0) {
            return null;
        }
        int start = text.indexOf("\r\n\r\n", name);
        if (start < 0) {
            return null;
        }
        start += 4;
        int end = text.indexOf("\r\n" + boundary, start);
        if (end < 0) {
            return null;
        }
        return text.substring(start, end).getBytes("ISO-8859-1");
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static String cookie(String header) {
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String kv = part.trim();
            if (kv.startsWith("P_sck=")) {
                return kv.substring(6);
            }
        }
        return null;
    }

    private static void envelope(HttpExchange ex, String code, String message, JsonObject data) throws IOException {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        if (data != null) {
            r.add("data", data);
        }
        JsonObject env = new JsonObject();
        env.add("response", r);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        answer(ex, 200, env.toString().getBytes("UTF-8"));
    }

    private static void answer(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
