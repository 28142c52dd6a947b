// Stand-in for the app's backend (stub server): user cards (REST /v1/user/card/{id} and the room IM
// requests XiuLiveCardInfo, LivehouseCardInfo), the card's admin actions on the room IM channel (kick, ban, managers,
// force stop; allowed by the rights the card reports) and the blacklist (/v1/black/add, /delete).
package stubserver.handlers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import stubserver.ApiException;
import stubserver.Call;
import stubserver.Handler;
import stubserver.ImRoute;
import stubserver.ImServer;
import stubserver.Route;
import stubserver.Store;
import stubserver.StubServer;

public class UserCardHandler implements Handler {

    /** rights bits of the card's rs: ban, kick, set managers, kick from the whole site */
    public static final long RIGHT_BAN = 1, RIGHT_KICK = 2, RIGHT_MANAGER = 4;

    @Override
    public void register(final StubServer server) {
        final Store store = server.store();
        final Relations relations = Relations.of(store);
        server.route("/v1/user/card/{id}", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                return card(store, relations, call.user, target(store, call.pathLong("id")), 0);
            }
        });
        // r: room id, ti: target user (portrait card; the landscape rank-list card asks LivehouseCardInfo)
        ImRoute cardInfo = new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) throws ApiException {
                Store.User target = target(store, args.get("ti").getAsLong());
                JsonObject body = ok();
                body.add("ci", card(store, relations, session.user, target, session.roomId));
                return body;
            }
        };
        server.imUp("XiuLiveCardInfo", cardInfo);
        server.imUp("LivehouseCardInfo", cardInfo);
        // ti: target, dt: seconds
        server.imUp("XiuLiveCardKick", new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) throws ApiException {
                Store.User target = checkRight(store, relations, session, args, RIGHT_KICK);
                synchronized (store) {
                    store.room(session.roomId).kicked.put(target.id, "你已被踢出房间");
                }
                JsonObject down = ImServer.userBody(target);
                down.addProperty("dt", args.has("dt") ? args.get("dt").getAsLong() : 0);
                for (ImServer.Session s : im.roomSessions(session.roomId)) {
                    if (s.user != null && s.user.id == target.id) {
                        im.push(s, "UserRoomKickOut", down);
                    }
                }
                return ok();
            }
        });
        server.imUp("XiuLiveCardUnKick", new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) throws ApiException {
                Store.User target = checkRight(store, relations, session, args, RIGHT_KICK);
                synchronized (store) {
                    store.room(session.roomId).kicked.remove(target.id);
                }
                return ok();
            }
        });
        server.imUp("XiuLiveCardBan", new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) throws ApiException {
                Store.User target = checkRight(store, relations, session, args, RIGHT_BAN);
                relations.ban(session.roomId, target.id, true);
                return ok();
            }
        });
        server.imUp("XiuLiveCardUnBan", new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) throws ApiException {
                Store.User target = checkRight(store, relations, session, args, RIGHT_BAN);
                relations.ban(session.roomId, target.id, false);
                return ok();
            }
        });
        // lv: 1 or 2
        server.imUp("XiuLiveCardAddManager", new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) throws ApiException {
                Store.User target = checkRight(store, relations, session, args, RIGHT_MANAGER);
                int lv = args.has("lv") && args.get("lv").getAsInt() == 1 ? 1 : 2;
                relations.setManager(session.roomId, target.id, lv);
                // the room's chat tells who was made a manager
                JsonObject down = ImServer.userBody(target);
                down.addProperty("m", "被设为Lv." + lv + " 管理员");
                im.broadcast(session.roomId, "UserRoomManager", down);
                return ok();
            }
        });
        server.imUp("XiuLiveCardCancleManager", new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) throws ApiException {
                Store.User target = checkRight(store, relations, session, args, RIGHT_MANAGER);
                relations.setManager(session.roomId, target.id, 0);
                return ok();
            }
        });
        // Whole-site kick and force stop belong to super managers, a role no account here holds.
        ImRoute superOnly = new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) throws ApiException {
                throw new ApiException("NO_RIGHT", "没有权限");
            }
        };
        server.imUp("XiuLiveCardKickAll", superOnly);
        server.imUp("XiuLiveCardForceStop", superOnly);
        // targetUser: the user to (un)blacklist
        server.route("/v1/black/add", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                Store.User target = target(store, call.longParam("targetUser"));
                if (target.id == me.id) {
                    throw new ApiException("FAILED", "不能拉黑自己");
                }
                relations.black(me.id, target.id, true);
                // a blacklisted user is no longer followed either way
                store.unfollow(me.id, target.id);
                store.unfollow(target.id, me.id);
                return blackState(me, target, true);
            }
        });
        server.route("/v1/black/delete", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                Store.User target = target(store, call.longParam("targetUser"));
                relations.black(me.id, target.id, false);
                return blackState(me, target, false);
            }
        });
    }

    private static JsonObject blackState(Store.User me, Store.User target, boolean black) {
        JsonObject o = new JsonObject();
        o.addProperty("targetUser", target.id);
        o.addProperty("fanBlack", black ? 1 : 0);
        return o;
    }

    static Store.User target(Store store, long id) throws ApiException {
        Store.User u = store.user(id);
        if (u == null) {
            throw new ApiException("USER_NOT_EXIST", "用户不存在");
        }
        return u;
    }

    private static JsonObject ok() {
        JsonObject body = new JsonObject();
        body.addProperty("cd", 0);
        body.addProperty("m", "");
        return body;
    }

    /** The rights bits viewer holds over target in a room (0 outside rooms or over oneself). */
    static long rights(Store store, Relations relations, Store.User viewer, Store.User target, long roomId) {
        Store.Room room = store.room(roomId);
        if (viewer == null || room == null || viewer.id == target.id || target.id == room.ownerId) {
            return 0;
        }
        if (room.ownerId == viewer.id) {
            return RIGHT_BAN | RIGHT_KICK | RIGHT_MANAGER;
        }
        if (relations.managerLevel(roomId, viewer.id) > 0 && relations.managerLevel(roomId, target.id) == 0) {
            return RIGHT_BAN | RIGHT_KICK;
        }
        return 0;
    }

    private static Store.User checkRight(Store store, Relations relations, ImServer.Session session,
                                         JsonObject args, long right) throws ApiException {
        if (session.user == null) {
            throw new ApiException("NOT_LOGIN", "请先登录");
        }
        Store.User target = target(store, args.get("ti").getAsLong());
        if ((rights(store, relations, session.user, target, session.roomId) & right) == 0) {
            throw new ApiException("NO_RIGHT", "没有权限");
        }
        return target;
    }

    /** The profile fields of the user and public-account pages (AnchorInfo.anchor) as viewer sees them. */
    public static void pageFields(Store store, Store.User viewer, Store.User u, JsonObject anchor) {
        Relations relations = Relations.of(store);
        synchronized (store) {
            anchor.addProperty("anchorId", u.id);
            anchor.addProperty("faceUrl", u.faceUrl);
            anchor.addProperty("gender", u.gender);
            anchor.addProperty("signature", "");
            // 1: an anchor (whoever has a room); the user page then offers the way into the room
            anchor.addProperty("userType", u.roomId > 0 ? 1 : 0);
        }
        // three fans' faces, and the tags the anchor gave himself
        JsonArray fans = new JsonArray();
        List<Long> fanIds = store.fanIds(u.id);
        for (int i = 0; i < fanIds.size() && fans.size() < 3; i++) {
            Store.User fan = store.user(fanIds.get(i));
            if (fan != null) {
                fans.add(fan.faceUrl);
            }
        }
        anchor.add("fansFaceUrlList", fans);
        anchor.add("tagList", new Gson().toJsonTree(ImpressionHandler.ownTags(store, u.id)));
        anchor.addProperty("fansNum", store.fansCount(u.id));
        anchor.addProperty("attrNum", store.followingCount(u.id));
        anchor.addProperty("relation", viewer != null && store.isFollowing(viewer.id, u.id) ? 1 : 0);
        anchor.addProperty("fanBlack", viewer != null && relations.isBlack(viewer.id, u.id) ? 1 : 0);
    }

    /** The card of target as viewer sees it (short field names of the app's card models). */
    static JsonObject card(Store store, Relations relations, Store.User viewer, Store.User target, long roomId) {
        JsonObject ci = new JsonObject();
        synchronized (store) {
            Store.Room room = store.room(roomId);
            ci.addProperty("u", target.id);
            ci.addProperty("n", target.nickName);
            ci.addProperty("f", target.faceUrl);
            ci.addProperty("gd", target.gender);
            ci.addProperty("ag", 0);
            ci.addProperty("uc", "");
            ci.addProperty("sg", "");
            ci.addProperty("l", 0);
            Store.Room own = store.room(target.roomId);
            ci.addProperty("ia", own != null && own.showing ? 1 : 0);
            ci.addProperty("r", target.roomId);
            ci.addProperty("iad", viewer != null && store.isFollowing(viewer.id, target.id) ? 1 : 0);
            ci.addProperty("bk", viewer != null && relations.isBlack(viewer.id, target.id) ? 1 : 0);
            ci.addProperty("atn", store.followingCount(target.id));
            ci.addProperty("fs", store.fansCount(target.id));
            ci.addProperty("rs", rights(store, relations, viewer, target, roomId));
            ci.addProperty("or", 0);
            ci.addProperty("ik", room != null && room.kicked.containsKey(target.id) ? 1 : 0);
            ci.addProperty("ib", relations.isBanned(roomId, target.id) ? 1 : 0);
            ci.addProperty("im1", relations.managerLevel(roomId, target.id) == 1 ? 1 : 0);
            ci.addProperty("im2", relations.managerLevel(roomId, target.id) == 2 ? 1 : 0);
            ci.addProperty("ika", 0);
            // an anchor's card shows the impression tags the anchor picked
            ci.addProperty("isa", target.roomId > 0 ? 1 : 0);
            ci.add("tgs", new Gson().toJsonTree(ImpressionHandler.ownTags(store, target.id)));
        }
        return ci;
    }
}
