// Stand-in for the app's backend (stub server): a chat line sent up in a room goes down to everyone
// in that room as ChatMessage, unless the sender is banned there.
package stubserver.handlers;

import com.google.gson.JsonObject;

import stubserver.ApiException;
import stubserver.Handler;
import stubserver.ImRoute;
import stubserver.ImServer;
import stubserver.Store;
import stubserver.StubServer;

public class RoomChatHandler implements Handler {
    public static final int MAX_LENGTH = 100;

    @Override
    public void register(final StubServer server) {
        final Store store = server.store();
        // m: the text
        server.imUp("SendChatMessage", new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) throws ApiException {
                if (session.user == null) {
                    throw new ApiException("NOT_LOGIN", "请先登录");
                }
                String text = args.has("m") ? args.get("m").getAsString().trim() : "";
                if (text.length() == 0) {
                    return ImServer.error(-1, "内容不能为空");
                }
                if (text.length() > MAX_LENGTH) {
                    return ImServer.error(-1, "内容太长了");
                }
                // a viewer banned from the card's admin menu (UserCardHandler) may not chat in that room
                if (Relations.of(store).isBanned(session.roomId, session.user.id)) {
                    return ImServer.error(-1, "你已被禁言");
                }
                JsonObject down = ImServer.userBody(session.user);
                down.addProperty("m", text);
                down.addProperty("r", store.room(session.roomId).ownerId == session.user.id ? 1 : 0);
                down.addProperty("t", System.currentTimeMillis());
                im.broadcast(session.roomId, "ChatMessage", down);
                JsonObject body = new JsonObject();
                body.addProperty("cd", 0);
                body.addProperty("m", "");
                return body;
            }
        });
    }
}
