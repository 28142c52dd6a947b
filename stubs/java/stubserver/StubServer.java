// Stand-in for the app's backend (stub server): serves the REST paths of RestAPI (envelope
// {"response":{"code","message","data"}}), the mtop gateway at /mtop/<api>/<version> and the room IM
// channel, on 127.0.0.1, with all state in memory. Start: StubServer.start(port) (0 = a free port), or
// main [port]. Point the app at getBaseUrl() through the system property laifeng.server.url.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import stubserver.handlers.ActorLiveHandler;
import stubserver.handlers.FollowHandler;
import stubserver.handlers.GiftHandler;
import stubserver.handlers.GuardHandler;
import stubserver.handlers.ImpressionHandler;
import stubserver.handlers.KnapsackHandler;
import stubserver.handlers.LuckyGodHandler;
import stubserver.handlers.RechargeHandler;
import stubserver.handlers.RedPacketHandler;
import stubserver.handlers.LinkMicHandler;
import stubserver.handlers.OssHandler;
import stubserver.handlers.RoomChatHandler;
import stubserver.handlers.RoomHandler;
import stubserver.handlers.RoomWidgetsHandler;
import stubserver.handlers.UserHandler;
import stubserver.handlers.PkHandler;
import stubserver.handlers.ViewerRoomHandler;
import stubserver.handlers.MessageHandler;
import stubserver.handlers.PublicPageHandler;
import stubserver.handlers.MediaHandler;
import stubserver.handlers.UgcHandler;
import stubserver.handlers.UgcPubHandler;
import stubserver.handlers.UserCardHandler;

public class StubServer {

    public static final String SERVER_PROPERTY = "laifeng.server.url";

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Store store = new Store();
    private final Map<String, Route> exactRoutes = new ConcurrentHashMap<>();
    private final List<String[]> patternPaths = new ArrayList<>();
    private final List<Route> patternRoutes = new ArrayList<>();
    private final Map<String, Route> mtopRoutes = new ConcurrentHashMap<>();
    private HttpServer http;
    private ImServer im;

    /** Starts the server on 127.0.0.1 (port 0 = any free port) with every area's handlers. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer();
        server.startOn(port);
        return server;
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(SERVER_PROPERTY + "=" + server.getBaseUrl());
        System.out.println("im=" + server.getImUrl());
    }

    private void startOn(int port) throws IOException {
        im = new ImServer(store);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        // one line per area
        new UserHandler().register(this);
        new RoomHandler().register(this);
        new FollowHandler().register(this);
        new GiftHandler().register(this);
        new RedPacketHandler().register(this);
        new RechargeHandler().register(this);
        new GuardHandler().register(this);
        new KnapsackHandler().register(this);
        new LuckyGodHandler().register(this);
        new stubserver.handlers.StarHandler().register(this);
        new RoomChatHandler().register(this);
        new OssHandler().register(this);
        new ActorLiveHandler().register(this);
        new LinkMicHandler().register(this);
        new PkHandler().register(this);
        new ViewerRoomHandler().register(this);
        new RoomWidgetsHandler().register(this);
        new UserCardHandler().register(this);
        new MessageHandler().register(this);
        new PublicPageHandler().register(this);
        new MediaHandler().register(this);
        new UgcPubHandler().register(this);
        new UgcHandler().register(this);
        new ImpressionHandler().register(this);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
        try {
            im.startAndWait();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        try {
            im.stop(1000);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Address of the IM channel; the room info answers give it to the app as im.gate. */
    public String getImUrl() {
        return "ws://127.0.0.1:" + im.getPort();
    }

    public Store store() {
        return store;
    }

    public ImServer im() {
        return im;
    }

    /** Serves a REST path; "{name}" segments match any segment and land in call.pathVars. */
    public void route(String path, Route route) {
        if (path.contains("{")) {
            synchronized (patternRoutes) {
                patternPaths.add(path.split("/"));
                patternRoutes.add(route);
            }
        } else {
            exactRoutes.put(path, route);
        }
    }

    /** Serves every path under prefix with a plain HTTP handler (no JSON envelope). */
    public void raw(String prefix, HttpHandler handler) {
        http.createContext(prefix, handler);
    }

    public void mtop(String api, Route route) {
        mtopRoutes.put(api, route);
    }

    public void imUp(String event, ImRoute route) {
        im.route(event, route);
    }

    public static JsonElement toJson(Object o) {
        return o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, "UTF-8"), params);
        }
        Store.User user = store.userByToken(cookie(ex.getRequestHeaders().getFirst("Cookie"), "P_sck"));
        if (path.startsWith("/mtop/")) {
            serveMtop(ex, path, params, user);
            return;
        }
        Call call = new Call(ex.getRequestMethod(), path, params, user);
        Route route = findRoute(path, call);
        JsonObject response = new JsonObject();
        int status = 200;
        if (route == null) {
            status = 404;
            response.addProperty("code", "NOT_FOUND");
            response.addProperty("message", "no such path " + path);
        } else {
            try {
                Object data = route.handle(call);
                response.addProperty("code", "SUCCESS");
                response.addProperty("message", "");
                response.add("data", toJson(data));
            } catch (ApiException e) {
                response.addProperty("code", e.code);
                response.addProperty("message", e.getMessage());
                if (e.data != null) {
                    response.add("data", toJson(e.data));
                }
            } catch (RuntimeException e) {
                status = 500;
                response.addProperty("code", "SERVER_ERROR");
                response.addProperty("message", String.valueOf(e));
            }
        }
        JsonObject envelope = new JsonObject();
        envelope.add("response", response);
        send(ex, status, envelope.toString());
    }

    private void serveMtop(HttpExchange ex, String path, Map<String, String> params, Store.User user)
            throws IOException {
        String[] parts = path.split("/");
        String api = parts.length > 2 ? parts[2] : "";
        String version = parts.length > 3 ? parts[3] : "1.0";
        Map<String, String> data = new HashMap<>();
        String json = params.get("data");
        if (json != null && json.length() > 0) {
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                data.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("api", api);
        answer.addProperty("v", version);
        JsonArray ret = new JsonArray();
        Route route = mtopRoutes.get(api);
        if (route == null) {
            ret.add("FAIL_SYS_API_NOT_FOUNDED::API不存在");
        } else {
            try {
                Object result = route.handle(new Call(ex.getRequestMethod(), api, data, user));
                ret.add("SUCCESS::调用成功");
                answer.add("data", toJson(result));
            } catch (ApiException e) {
                ret.add(e.code + "::" + e.getMessage());
            } catch (RuntimeException e) {
                ret.add("FAIL_SYS_SERVICE_INNER_FAULT::" + e);
            }
        }
        answer.add("ret", ret);
        if (!answer.has("data")) {
            answer.add("data", new JsonObject());
        }
        send(ex, 200, answer.toString());
    }

    private Route findRoute(String path, Call call) {
        Route exact = exactRoutes.get(path);
        if (exact != null) {
            return exact;
        }
        String[] segs = path.split("/");
        synchronized (patternRoutes) {
            for (int i = 0; i < patternPaths.size(); i++) {
                String[] pattern = patternPaths.get(i);
                if (pattern.length != segs.length) {
                    continue;
                }
                Map<String, String> vars = new HashMap<>();
                boolean match = true;
                for (int j = 0; j < pattern.length && match; j++) {
                    if (pattern[j].startsWith("{")) {
                        vars.put(pattern[j].substring(1, pattern[j].length() - 1), segs[j]);
                    } else {
                        match = pattern[j].equals(segs[j]);
                    }
                }
                if (match) {
                    call.pathVars.putAll(vars);
                    return patternRoutes.get(i);
                }
            }
        }
        return null;
    }

    private static String cookie(String header, String name) {
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String kv = part.trim();
            if (kv.startsWith(name + "=")) {
                return kv.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.length() == 0) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
