// Stand-in for the app's backend (stub server): follow (attention) and unfollow, read back by check and
// by the follow and fans lists.
package stubserver.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.ApiException;
import stubserver.Call;
import stubserver.Handler;
import stubserver.ImServer;
import stubserver.Route;
import stubserver.Store;
import stubserver.StubServer;

import java.util.List;

public class FollowHandler implements Handler {

    @Override
    public void register(final StubServer server) {
        final Store store = server.store();
        // id: the user to follow; rid: the room it happens in (0 = none), told to that room.
        Route add = new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                long target = call.longParam("id");
                if (store.user(target) == null) {
                    throw new ApiException("USER_NOT_EXIST", "用户不存在");
                }
                if (target == me.id) {
                    throw new ApiException("FAILED", "不能关注自己");
                }
                store.follow(me.id, target);
                long rid = Long.parseLong(call.param("rid", "0"));
                if (rid != 0 && store.room(rid) != null) {
                    JsonObject body = ImServer.userBody(me);
                    body.addProperty("ti", target);
                    // the chat box names the follower by fanName / fanId
                    body.addProperty("fanName", me.nickName);
                    body.addProperty("fanId", String.valueOf(me.id));
                    server.im().broadcast(rid, "IMUserAttention", body);
                }
                return counts(store, target, true);
            }
        };
        server.route("/v1/attention/add", add);
        server.route("/v2/attention/add", add);
        server.route("/v1/attention/cancel", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                long target = call.longParam("id");
                if (!store.unfollow(me.id, target)) {
                    throw new ApiException("NOT_ATTENTIONED", "尚未关注");
                }
                return counts(store, target, false);
            }
        });
        server.route("/v1/attention/check", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                long target = call.longParam("id");
                return counts(store, target, store.isFollowing(me.id, target));
            }
        });
        // uid: whose follows / fans; each row tells whether the caller (if signed in) follows that user.
        server.route("/v1/attention/list", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                return rows(store, call.user, store.followingIds(call.longParam("uid")));
            }
        });
        server.route("/v1/fans/list", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                return rows(store, call.user, store.fanIds(call.longParam("uid")));
            }
        });
    }

    private static JsonArray rows(Store store, Store.User caller, List<Long> ids) {
        JsonArray rows = new JsonArray();
        for (long id : ids) {
            Store.User u = store.user(id);
            if (u == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", u.id);
            o.addProperty("nickName", u.nickName);
            o.addProperty("faceUrl", u.faceUrl);
            o.addProperty("attentioned", caller != null && store.isFollowing(caller.id, u.id) ? 1 : 0);
            rows.add(o);
        }
        return rows;
    }

    private static JsonObject counts(Store store, long target, boolean following) {
        JsonObject o = new JsonObject();
        o.addProperty("id", target);
        o.addProperty("attentioned", following ? 1 : 0);
        o.addProperty("fans", store.fansCount(target));
        return o;
    }
}
