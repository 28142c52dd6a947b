// Stand-in for the app's backend (stub server): sign-in, the signed-in user's own data and (read only) another's.
package stubserver.handlers;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import stubserver.ApiException;
import stubserver.Call;
import stubserver.Handler;
import stubserver.Route;
import stubserver.Store;
import stubserver.StubServer;

public class UserHandler implements Handler {
    private static final String NOTICE_FORMAT = "yyyy-MM-dd HH:mm";
    /** uploaded head photos by path under /face/ */
    private final Map<String, byte[]> faces = new HashMap<>();

    @Override
    public void register(final StubServer server) {
        final Store store = server.store();
        // nickName (+ password): the first sign-in with a name makes the account; answers the tokens
        // the app keeps as cookies P_sck (stoken) and yktk.
        server.route("/v1/passport/login", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User u = store.login(call.param("nickName"), call.param("password", null));
                JsonObject o = userJson(store, u);
                o.addProperty("stoken", u.token);
                o.addProperty("yktk", u.yktk);
                return o;
            }
        });
        server.route("/v1/passport/logout", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                store.logout(call.requireUser());
                return new JsonObject();
            }
        });
        server.route("/v1/user/data", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                // info in the shape of the profile page's UserContentBean; uid: that user's (read only)
                Store.User u = call.param("uid", null) == null ? call.requireUser() : store.user(call.longParam("uid"));
                if (u == null) {
                    throw new ApiException("USER_NOT_EXIST", "用户不存在");
                }
                JsonObject info = userJson(store, u);
                synchronized (store) {
                    info.addProperty("userId", u.id);
                    info.addProperty("name", u.nickName);
                    info.addProperty("birthdayStr", u.birthday);
                    // every user has a room: an anchor, whose profile shows the tags he gave himself
                    info.addProperty("sign", true);
                    // the next show the anchor announced (the notice row), as the row's picker writes it
                    Store.Room room = store.room(u.roomId);
                    if (room != null && room.nextShowTime > 0) {
                        info.addProperty("notice", new SimpleDateFormat(NOTICE_FORMAT, Locale.CHINA)
                                .format(new Date(room.nextShowTime)));
                    }
                }
                info.add("tagList", StubServer.toJson(ImpressionHandler.ownTags(store, u.id)));
                JsonObject o = new JsonObject();
                o.add("info", info);
                return o;
            }
        });
        server.route("/v1/user/data/tab", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                return userJson(store, call.requireUser());
            }
        });
        server.route("/v1/user/gender/modify", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User u = call.requireUser();
                int gender = (int) call.longParam("gender");
                synchronized (store) {
                    u.gender = gender;
                }
                return userJson(store, u);
            }
        });
        server.route("/v1/user/birthday/modify", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User u = call.requireUser();
                String birthday = call.param("birthStr");
                synchronized (store) {
                    u.birthday = birthday;
                }
                return userJson(store, u);
            }
        });
        // date: "yyyy-MM-dd HH:mm:ss", when the signed-in anchor's next show begins
        server.route("/v1/user/next/set", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User u = call.requireUser();
                long time;
                try {
                    time = new SimpleDateFormat(NOTICE_FORMAT + ":ss", Locale.CHINA).parse(call.param("date")).getTime();
                } catch (ParseException e) {
                    throw new ApiException("PARAM_ERROR", "参数错误 date");
                }
                synchronized (store) {
                    store.room(u.roomId).nextShowTime = time;
                }
                return new JsonObject();
            }
        });
        // multipart upload of the head photo (part sourceImg); it becomes the user's faceUrl
        server.raw("/v3/user/face/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Store.User u = store.userByToken(cookie(ex.getRequestHeaders().getFirst("Cookie"), "P_sck"));
                byte[] image = part(StubServer.readAll(ex.getRequestBody()),
                        ex.getRequestHeaders().getFirst("Content-Type"), "sourceImg");
                JsonObject response = new JsonObject();
                if (u == null) {
                    response.addProperty("code", "NOT_LOGIN");
                    response.addProperty("message", "请先登录");
                } else if (image == null || image.length == 0) {
                    response.addProperty("code", "PARAM_ERROR");
                    response.addProperty("message", "缺少参数 sourceImg");
                } else {
                    String url;
                    synchronized (faces) {
                        String path = u.id + "/" + (faces.size() + 1) + ".jpg";
                        faces.put(path, image);
                        url = server.getBaseUrl() + "/face/" + path;
                    }
                    synchronized (store) {
                        u.faceUrl = url;
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("faceUrl", url);
                    response.addProperty("code", "SUCCESS");
                    response.addProperty("message", "头像上传成功");
                    response.add("data", data);
                }
                JsonObject envelope = new JsonObject();
                envelope.add("response", response);
                answer(ex, 200, envelope.toString().getBytes("UTF-8"), "application/json; charset=UTF-8");
            }
        });
        server.raw("/face/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                byte[] image;
                synchronized (faces) {
                    image = faces.get(ex.getRequestURI().getPath().substring("/face/".length()));
                }
                if (image == null) {
                    answer(ex, 404, new byte[0], "image/jpeg");
                } else {
                    answer(ex, 200, image, "image/jpeg");
                }
            }
        });
    }

    private static String cookie(String header, String name) {
        if (header != null) {
            for (String part : header.split(";")) {
                if (part.trim().startsWith(name + "=")) {
                    return part.trim().substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    /** The body of the named part of a multipart/form-data request, or null. */
    private static byte[] part(byte[] body, String contentType, String name) throws IOException {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        byte[] boundary = ("\r\n--" + contentType.substring(b + 9).trim()).getBytes("ISO-8859-1");
        String text = new String(body, "ISO-8859-1");
        int header = text.indexOf("name=\"" + name + "\"");
        int start = header < 0 ? -1 : text.indexOf("\r\n\r\n", header);
        int end = start < 0 ? -1 : text.indexOf(new String(boundary, "ISO-8859-1"), start);
        if (end < 0) {
            return null;
        }
        byte[] data = new byte[end - start - 4];
        System.arraycopy(body, start + 4, data, 0, data.length);
        return data;
    }

    private static void answer(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static JsonObject userJson(Store store, Store.User u) {
        JsonObject o = new JsonObject();
        synchronized (store) {
            o.addProperty("id", u.id);
            o.addProperty("ykUid", String.valueOf(u.id));
            o.addProperty("nickName", u.nickName);
            o.addProperty("faceUrl", u.faceUrl);
            o.addProperty("gender", u.gender);
            o.addProperty("birthday", u.birthday);
            o.addProperty("coins", String.valueOf(u.coins));
            o.addProperty("roomId", u.roomId);
            // whoever has a room is an anchor (BeanUserInfo.anchor)
            o.addProperty("anchor", u.roomId > 0);
        }
        o.addProperty("fans", store.fansCount(u.id));
        o.addProperty("attentions", store.followingCount(u.id));
        return o;
    }
}
