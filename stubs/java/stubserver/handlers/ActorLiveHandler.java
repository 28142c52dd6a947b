// Stand-in for the app's backend (stub server): the broadcaster's side: show permission and setup data,
// push info for a show or a class, class booking, cover changes (monthly quota, review), the start of
// identity verification (and its certify page) and the stickers a show may put on its picture.
package stubserver.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import stubserver.ApiException;
import stubserver.Call;
import stubserver.Handler;
import stubserver.Route;
import stubserver.Store;
import stubserver.StubServer;

public class ActorLiveHandler implements Handler {
    /** Covers an anchor may upload in one month. */
    public static final int COVER_QUOTA = 3;
    /** id, name, supported modes (0 show, 1 screen) */
    private static final String[][] SHOW_CATEGORIES = {{"1", "颜值", "0"}, {"2", "才艺", "0"}, {"3", "游戏", "1"}, {"4", "聊天", "01"}};
    private static final String[][] COURSE_CATEGORIES = {{"10", "语言"}, {"20", "兴趣"}};
    /** sub course id, name, parent id */
    private static final String[][] SUB_COURSES = {{"101", "英语", "10"}, {"102", "日语", "10"}, {"201", "绘画", "20"}, {"202", "书法", "20"}};
    private static final String[][] COURSE_TYPES = {{"1", "公开课"}, {"2", "小班课"}};
    /** stickers an anchor may put on the picture, served as small images under /sticker/ */
    private static final String[] STICKERS = {"1", "2"};

    /** What the backend keeps of an anchor beyond the shared store. */
    static class Anchor {
        String cid = "";
        String cname = "";
        int lastMode;
        int coverStatus = -1;
        String coverW1H1 = "";
        String coverW16H9 = "";
        String coverW9H16 = "";
        int coverMonth = -1;
        int coversThisMonth;
        boolean booked;
        String courseId = "";
        String courseType = "";
        String courseDesc = "";
        long preStartTime;
        long preEndTime;
        String certifyId;
        String returnUrl;
    }

    private final Map<Long, Anchor> anchors = new HashMap<>();
    private String baseUrl;

    @Override
    public void register(final StubServer server) {
        final Store store = server.store();
        baseUrl = server.getBaseUrl();
        server.raw("/sticker/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                BufferedImage image = new BufferedImage(153, 39, BufferedImage.TYPE_INT_ARGB);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.size());
                OutputStream out = ex.getResponseBody();
                png.writeTo(out);
                out.close();
            }
        });
        server.route("/v1/sopcast/permission", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                return showSetup(me, anchor(me));
            }
        });
        server.mtop("mtop.youku.laifeng.ilm.getPushInfo", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                String cid = call.param("cid");
                String[] category = find(SHOW_CATEGORIES, cid);
                if (category == null) {
                    throw new ApiException("PL_NO_CATEGORY", "请选择分类再进行直播");
                }
                Anchor a = anchor(me);
                synchronized (ActorLiveHandler.this) {
                    a.cid = cid;
                    a.cname = category[1];
                }
                return goLive(server, store, me, call.param("notify", ""));
            }
        });
        server.mtop("mtop.youku.laifeng.ilm.goLiveEdu", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                return classSetup(store, me, anchor(me));
            }
        });
        server.mtop("mtop.youku.laifeng.ilm.preSettingEdu", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                Anchor a = anchor(me);
                JsonObject ext = readClass(a, call);
                if (a.preStartTime <= 0 || a.preEndTime <= a.preStartTime) {
                    throw new ApiException("PL_TIME_ERROR", "请选择正确的上课时间");
                }
                Store.Room room = store.room(me.roomId);
                synchronized (store) {
                    room.title = call.param("notify", "");
                    room.nextShowTime = a.preStartTime;
                    room.saveReplay = ext.has("saveReplay") && "1".equals(ext.get("saveReplay").getAsString());
                }
                synchronized (ActorLiveHandler.this) {
                    a.booked = true;
                }
                JsonObject o = new JsonObject();
                o.addProperty("room", String.valueOf(me.roomId));
                o.add("reason", new JsonObject());
                return o;
            }
        });
        server.mtop("mtop.youku.laifeng.ilm.getPushInfoEdu", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                Anchor a = anchor(me);
                JsonObject ext = readClass(a, call);
                Store.Room room = store.room(me.roomId);
                synchronized (store) {
                    room.saveReplay = ext.has("saveReplay") && "1".equals(ext.get("saveReplay").getAsString());
                    room.classType = (int) parseLong(a.courseType);
                }
                return goLive(server, store, me, call.param("notify", ""));
            }
        });
        server.mtop("mtop.youku.laifeng.anchor.ModifyCover", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                JsonObject cover = JsonParser.parseString(call.param("coverInfo")).getAsJsonObject();
                Anchor a = anchor(me);
                synchronized (ActorLiveHandler.this) {
                    rollMonth(a);
                    if (a.coversThisMonth >= COVER_QUOTA) {
                        throw new ApiException("PL_COVER_LIMIT", "已经超过本月可上传封面次数");
                    }
                    if (a.coverStatus == 0) {
                        throw new ApiException("PL_COVER_REVIEWING", "封面审核中");
                    }
                    a.coverW1H1 = string(cover, "coverW1H1");
                    a.coverW16H9 = string(cover, "coverW16H9");
                    a.coverW9H16 = string(cover, "coverW9H16");
                    a.coverStatus = 0;
                    a.coversThisMonth++;
                }
                JsonObject o = new JsonObject();
                o.addProperty("coverStatus", 0);
                o.addProperty("coverLeftTime", COVER_QUOTA - a.coversThisMonth);
                return o;
            }
        });
        server.mtop("mtop.youku.yklive.common.identification.start", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                String returnUrl = call.param("returnUrl");
                Anchor a = anchor(me);
                synchronized (ActorLiveHandler.this) {
                    a.certifyId = UUID.randomUUID().toString();
                    a.returnUrl = returnUrl;
                }
                JsonObject o = new JsonObject();
                o.addProperty("certifyId", a.certifyId);
                o.addProperty("certifyUrl", server.getBaseUrl() + "/identity/certify?certifyId=" + a.certifyId
                        + "&returnUrl=" + returnUrl);
                return o;
            }
        });
        // the certify page the start answer names: an open verification's page leads back to the app
        server.raw("/identity/certify", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String query = ex.getRequestURI().getRawQuery();
                String returnUrl = null;
                synchronized (ActorLiveHandler.this) {
                    for (Anchor a : anchors.values()) {
                        if (a.certifyId != null && query != null && query.startsWith("certifyId=" + a.certifyId)) {
                            returnUrl = a.returnUrl;
                        }
                    }
                }
                String html = returnUrl == null ? "<html><body>认证不存在或已失效</body></html>"
                        : "<html><head><title>身份认证</title></head><body><a href=\"" + returnUrl
                        + "\">完成认证</a></body></html>";
                byte[] bytes = html.getBytes("UTF-8");
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
                ex.sendResponseHeaders(returnUrl == null ? 404 : 200, bytes.length);
                OutputStream out = ex.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
    }

    private synchronized Anchor anchor(Store.User user) {
        Anchor a = anchors.get(user.id);
        if (a == null) {
            a = new Anchor();
            anchors.put(user.id, a);
        }
        return a;
    }

    /** The quota counts the covers of the current month. */
    private static void rollMonth(Anchor a) {
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH);
        if (a.coverMonth != month) {
            a.coverMonth = month;
            a.coversThisMonth = 0;
        }
    }

    private synchronized void addCommon(JsonObject o, Anchor a) {
        rollMonth(a);
        int left = COVER_QUOTA - a.coversThisMonth;
        o.addProperty("supportRtp", true);
        o.addProperty("isAnchor", true);
        o.addProperty("hasSign", false);
        o.addProperty("hasIdent", false);
        o.addProperty("coverLeftTime", left);
        o.addProperty("coverCanUpload", left > 0 && a.coverStatus != 0);
        o.addProperty("coverStatus", a.coverStatus);
        o.addProperty("coverW1H1", a.coverW1H1);
        o.addProperty("coverW16H9", a.coverW16H9);
        o.addProperty("coverW9H16", a.coverW9H16);
        o.add("reason", new JsonObject());
        o.add("lanscape", new JsonArray());
    }

    private synchronized JsonObject showSetup(Store.User me, Anchor a) {
        JsonObject o = new JsonObject();
        addCommon(o, a);
        o.addProperty("cid", a.cid);
        o.addProperty("cname", a.cname);
        o.addProperty("lastMode", a.lastMode);
        JsonArray modes = new JsonArray();
        modes.add(0);
        modes.add(1);
        o.add("supportMode", modes);
        JsonArray categories = new JsonArray();
        for (String[] c : SHOW_CATEGORIES) {
            JsonObject category = new JsonObject();
            category.addProperty("id", c[0]);
            category.addProperty("name", c[1]);
            JsonArray supported = new JsonArray();
            for (char m : c[2].toCharArray()) {
                supported.add(m - '0');
            }
            category.add("supportMode", supported);
            categories.add(category);
        }
        o.add("categoryList", categories);
        o.add("bgList", new JsonArray());
        JsonArray stickers = new JsonArray();
        for (String id : STICKERS) {
            JsonObject sticker = new JsonObject();
            sticker.addProperty("id", id);
            sticker.addProperty("url", baseUrl + "/sticker/" + id + ".png");
            stickers.add(sticker);
        }
        o.add("stickerList", stickers);
        return o;
    }

    private synchronized JsonObject classSetup(Store store, Store.User me, Anchor a) {
        JsonObject o = new JsonObject();
        addCommon(o, a);
        Store.Room room = store.room(me.roomId);
        String[] sub = find(SUB_COURSES, a.courseId);
        o.addProperty("cid", a.courseId);
        o.addProperty("cname", sub == null ? "" : sub[1]);
        o.addProperty("ctype", a.courseType);
        o.addProperty("roomId", a.booked ? String.valueOf(me.roomId) : "0");
        o.addProperty("courseDesc", a.courseDesc);
        o.addProperty("preStartTime", a.booked ? a.preStartTime : 0);
        o.addProperty("preEndTime", a.booked ? a.preEndTime : 0);
        synchronized (store) {
            o.addProperty("notify", a.booked ? room.title : "");
            o.addProperty("saveReplay", room.saveReplay);
        }
        JsonArray categories = new JsonArray();
        for (String[] c : COURSE_CATEGORIES) {
            JsonObject category = new JsonObject();
            category.addProperty("id", c[0]);
            category.addProperty("name", c[1]);
            JsonArray subs = new JsonArray();
            for (String[] s : SUB_COURSES) {
                if (s[2].equals(c[0])) {
                    JsonObject subCourse = new JsonObject();
                    subCourse.addProperty("id", s[0]);
                    subCourse.addProperty("name", s[1]);
                    subs.add(subCourse);
                }
            }
            category.add("subCourseCategory", subs);
            categories.add(category);
        }
        o.add("courseCategory", categories);
        JsonArray types = new JsonArray();
        for (String[] t : COURSE_TYPES) {
            JsonObject type = new JsonObject();
            type.addProperty("id", t[0]);
            type.addProperty("name", t[1]);
            types.add(type);
        }
        o.add("courseType", types);
        return o;
    }

    /** Reads the class fields a booking or a class start carries (cid and the "ext" JSON). */
    private JsonObject readClass(Anchor a, Call call) throws ApiException {
        String cid = call.param("cid");
        if (find(SUB_COURSES, cid) == null) {
            throw new ApiException("PL_NO_CATEGORY", "请选择科目");
        }
        JsonObject ext = JsonParser.parseString(call.param("ext", "{}")).getAsJsonObject();
        synchronized (this) {
            a.courseId = cid;
            a.courseType = string(ext, "courseType");
            a.courseDesc = string(ext, "courseDesc");
            a.preStartTime = parseLong(string(ext, "preStartTime"));
            a.preEndTime = parseLong(string(ext, "preEndTime"));
        }
        return ext;
    }

    /** Opens a new show in the anchor's room and answers where to push it. */
    private JsonObject goLive(StubServer server, Store store, Store.User me, String title) {
        Store.Room room = store.room(me.roomId);
        long showId;
        synchronized (store) {
            room.showing = true;
            room.showStart = System.currentTimeMillis();
            room.showCoins = 0;
            room.showId++;
            showId = room.showId;
            if (title.length() > 0) {
                room.title = title;
            }
        }
        synchronized (this) {
            anchor(me).booked = false;
        }
        String alias = "live_" + room.id + "_" + showId;
        JsonObject stream = new JsonObject();
        stream.addProperty("apd", "101");
        stream.addProperty("format", room.pushFormat);
        stream.addProperty("ln", alias);
        stream.addProperty("r", String.valueOf(room.id));
        stream.addProperty("uid", String.valueOf(me.id));
        stream.addProperty("upT", me.token);
        stream.addProperty("upUrl", server.getBaseUrl().replace("http://", "rtmp://") + "/live/" + alias);
        JsonObject o = new JsonObject();
        o.addProperty("room", String.valueOf(room.id));
        o.add("reason", new JsonObject());
        o.add("stream", stream);
        return o;
    }

    private static String[] find(String[][] table, String id) {
        for (String[] row : table) {
            if (row[0].equals(id)) {
                return row;
            }
        }
        return null;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
