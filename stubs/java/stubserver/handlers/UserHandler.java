// Stand-in for the app's backend (stub server): sign-in and the signed-in user's own data.
package stubserver.handlers;

import com.google.gson.JsonObject;

import stubserver.ApiException;
import stubserver.Call;
import stubserver.Handler;
import stubserver.Route;
import stubserver.Store;
import stubserver.StubServer;

public class UserHandler implements Handler {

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
                JsonObject o = new JsonObject();
                o.add("info", userJson(store, call.requireUser()));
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
                String birthday = call.param("birthday");
                synchronized (store) {
                    u.birthday = birthday;
                }
                return userJson(store, u);
            }
        });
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
        }
        o.addProperty("fans", store.fansCount(u.id));
        o.addProperty("attentions", store.followingCount(u.id));
        return o;
    }
}
