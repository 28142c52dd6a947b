// Stand-in for the app's backend (stub server): upload slots with STS tokens (mtop) and the object
// store the OSS stand-in puts files into (PUT/GET /oss/<bucket>/<key>), kept in memory.
package stubserver.handlers;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.ApiException;
import stubserver.Call;
import stubserver.Handler;
import stubserver.Route;
import stubserver.Store;
import stubserver.StubServer;

public class OssHandler implements Handler {
    public static final String BUCKET = "laifeng-upload";
    public static final long TOKEN_LIFE_MS = 15 * 60 * 1000;

    /** security token -> the object key it may write, and until when */
    private final Map<String, String> tokenKeys = new ConcurrentHashMap<>();
    private final Map<String, Long> tokenExpiry = new ConcurrentHashMap<>();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, String> types = new ConcurrentHashMap<>();

    @Override
    public void register(final StubServer server) {
        // A slot for the signed-in user's cover image; answered inside data.data as the caller reads it.
        server.mtop("mtop.youku.laifeng.anchor.publishCover", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User u = call.requireUser();
                String key = "cover/" + u.id + "/" + UUID.randomUUID() + ".jpg";
                JsonObject slot = slot(server, key);
                JsonObject o = new JsonObject();
                o.add("data", slot);
                return o;
            }
        });
        server.raw("/oss/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String objectPath = ex.getRequestURI().getPath().substring("/oss/".length());
                if ("PUT".equals(ex.getRequestMethod())) {
                    String token = ex.getRequestHeaders().getFirst("x-oss-security-token");
                    Long until = token == null ? null : tokenExpiry.get(token);
                    if (until == null || until < System.currentTimeMillis()
                            || !objectPath.equals(BUCKET + "/" + tokenKeys.get(token))) {
                        // The refusal is plain text "AccessDenied"; real OSS sends its errors as
                        // an XML body carrying the error code, so a client parsing that XML finds
                        // nothing here.
                        answer(ex, 403, "AccessDenied".getBytes("UTF-8"), "text/plain");
                        return;
                    }
                    objects.put(objectPath, StubServer.readAll(ex.getRequestBody()));
                    String type = ex.getRequestHeaders().getFirst("Content-Type");
                    types.put(objectPath, type == null ? "application/octet-stream" : type);
                    // The ETag here is the body length in hex; real OSS answers a simple PUT with
                    // the MD5 digest of the object as its ETag, so a client that checks the ETag
                    // against the content's MD5 sees a mismatch with this stub.
                    ex.getResponseHeaders().set("ETag", Integer.toHexString(objects.get(objectPath).length));
                    answer(ex, 200, new byte[0], "text/plain");
                } else {
                    byte[] data = objects.get(objectPath);
                    if (data == null) {
                        // A missing object gives plain text "NoSuchKey"; real OSS sends a 404 with
                        // an XML error body whose code is NoSuchKey.
                        answer(ex, 404, "NoSuchKey".getBytes("UTF-8"), "text/plain");
                    } else {
                        answer(ex, 200, data, types.get(objectPath));
                    }
                }
            }
        });
    }

    private JsonObject slot(StubServer server, String key) {
        String token = UUID.randomUUID().toString();
        long expiry = System.currentTimeMillis() + TOKEN_LIFE_MS;
        tokenKeys.put(token, key);
        tokenExpiry.put(token, expiry);
        JsonObject sts = new JsonObject();
        sts.addProperty("accessKeyId", "STS." + UUID.randomUUID().toString().substring(0, 8));
        sts.addProperty("accessKeySecret", UUID.randomUUID().toString());
        sts.addProperty("securityToken", token);
        sts.addProperty("expiration", String.valueOf(expiry));
        JsonObject slot = new JsonObject();
        slot.addProperty("regionId", "local");
        slot.addProperty("endpoint", server.getBaseUrl() + "/oss");
        slot.addProperty("bucket", BUCKET);
        slot.addProperty("uploadFile", key);
        slot.addProperty("url", server.getBaseUrl() + "/oss/" + BUCKET + "/" + key);
        slot.add("stsToken", sts);
        return slot;
    }

    private static void answer(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
