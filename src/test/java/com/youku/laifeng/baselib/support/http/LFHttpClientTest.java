/*
 * Runs the HTTP clients against an in-process stub server and checks what their listeners receive.
 * Each test starts a fresh server on a free port, points the client at it, and registers a service
 * registry whose cookie provider reads the mutable cookie field, so requests carry the session
 * only after a test assigns it. Requests are asynchronous and their listeners run on the main
 * looper, so await and waitFor keep idling that looper until a response lands in an
 * AtomicReference. The unreachable-server test instead uses the blocking getSync call.
 */
package com.youku.laifeng.baselib.support.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.service.diff.IBaseCookieProvider;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.model.ActorRoomUserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LFHttpClientTest {

    private StubServer server;
    /**
     * Starts empty, so requests count as logged out until a test stores the session cookie here.
     * The provider reads it on every call, so later assignments take effect without registering
     * again.
     */
    private String cookie = "";

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port, and getBaseUrl reports which one it chose.
        server = StubServer.start(0);
        LFHttpClient.setServerUrl(server.getBaseUrl());
        // Every lookup other than the cookie provider gets null from this registry.
        LaifengService.register(new LaifengService() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T getServiceImpl(Class<T> clazz) {
                if (clazz == IBaseCookieProvider.class) {
                    return (T) new IBaseCookieProvider() {
                        @Override
                        public String getCookie() {
                            return cookie;
                        }
                    };
                }
                return null;
            }
        });
    }

    @After
    public void tearDown() {
        // Clears the registry so its cookie provider does not reach into the next test.
        LaifengService.register(null);
        server.stop();
    }

    @Test
    public void signInThenFollowIsStoredAndReadBack() throws Exception {
        Store.User anchor = server.store().login("主播甲", null);

        LFHttpClient.ParamsBuilder login = new LFHttpClient.ParamsBuilder().add("nickName", "观众乙");
        LFHttpClient.OkHttpResponse<String> signedIn =
                await(new Post(RestAPI.API_BASE + "/v1/passport/login", login));
        assertTrue(signedIn.isSuccess());
        // Takes the stoken from the login reply and sends it from now on as the P_sck cookie on
        // every request.
        cookie = "P_sck=" + new JSONObject(signedIn.responseData).getString("stoken");
        // substring(6) drops the six characters of "P_sck=", leaving the bare token, which the
        // client is expected to report as its stoken.
        assertEquals(cookie.substring(6), LFHttpClient.getInstance().getSToken());

        LFHttpClient.ParamsBuilder target = new LFHttpClient.ParamsBuilder().add("id", anchor.id);
        // Before following, the server is expected to report attentioned as 0 for this viewer and
        // anchor.
        LFHttpClient.OkHttpResponse<String> before = await(new Get(RestAPI.getInstance().CHECK_IS_ATTENTION, target));
        assertEquals(0, new JSONObject(before.responseData).getInt("attentioned"));

        LFHttpClient.OkHttpResponse<String> follow = await(new Post(RestAPI.getInstance().LF_ADD_ATTENTION_POST,
                new LFHttpClient.ParamsBuilder().add("id", anchor.id).add("rid", 0)));
        assertTrue(follow.isSuccess());
        // The response carries the URL it was sent to, which must match the request URL exactly.
        assertEquals(RestAPI.getInstance().LF_ADD_ATTENTION_POST, follow.url);
        assertEquals(1, new JSONObject(follow.responseData).getInt("fans"));

        LFHttpClient.OkHttpResponse<String> after = await(new Get(RestAPI.getInstance().CHECK_IS_ATTENTION, target));
        assertEquals(1, new JSONObject(after.responseData).getInt("attentioned"));
        // Reads the server's store directly, so this checks the stored state and not only the JSON
        // reply.
        assertEquals(1, server.store().fansCount(anchor.id));

        final AtomicReference<LFHttpClientSpec.OkHttpResponse<ActorRoomUserInfo>> standing = new AtomicReference<>();
        // A second client class, which must pick up the same cookie and so see the viewer as a fan
        // of this anchor's room.
        LFHttpClientSpec.getInstance().get(null, String.format(RestAPI.getInstance().LF_ACTOR_ROOM_USER_INFO, anchor.roomId),
                null, new LFHttpClientSpec.RequestListener<ActorRoomUserInfo>() {
                    @Override
                    public void onCompleted(LFHttpClientSpec.OkHttpResponse<ActorRoomUserInfo> response) {
                        standing.set(response);
                    }

                    @Override
                    public void onException(LFHttpClientSpec.OkHttpResponse<ActorRoomUserInfo> response) {
                        standing.set(response);
                    }
                });
        waitFor(standing);
        assertTrue(standing.get().isSuccess());
        assertTrue(standing.get().response.user.isFan);
        assertFalse(standing.get().response.user.isRoomAnchor);
    }

    /**
     * Filled by the typed listener from the room status reply, so it needs public fields and must
     * be a static nested class the parser can create without an outer instance.
     */
    public static class RoomStatus {
        public long roomId;
        public int type;
        public boolean isShow;
    }

    @Test
    public void typedListenerGetsParsedData() throws Exception {
        Store.User anchor = server.store().login("主播丙", null);
        final AtomicReference<LFHttpClient.OkHttpResponse<RoomStatus>> done = new AtomicReference<>();
        LFHttpClient.getInstance().get(null, String.format(RestAPI.getInstance().ROOM_SHOW_STATUS, anchor.roomId), null,
                new LFHttpClient.RequestListener<RoomStatus>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<RoomStatus> response) {
                        done.set(response);
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<RoomStatus> response) {
                        done.set(response);
                    }
                });
        waitFor(done);
        assertTrue(done.get().isSuccess());
        assertEquals(anchor.roomId, done.get().response.roomId);
        // The anchor has only logged in and never started a show, so isShow is expected to be
        // false.
        assertFalse(done.get().response.isShow);
    }

    @Test
    public void businessErrorReachesOnCompletedWithItsCode() throws Exception {
        // No cookie has been set, so the follow is expected to fail with a business code and
        // message instead of a transport error. await records either callback, so only the codes
        // are checked, not which listener method ran.
        LFHttpClient.OkHttpResponse<String> r = await(new Post(RestAPI.getInstance().LF_ADD_ATTENTION_POST,
                new LFHttpClient.ParamsBuilder().add("id", 1)));
        assertFalse(r.isSuccess());
        assertEquals("NOT_LOGIN", r.responseCode);
        assertEquals("请先登录", r.responseMessage);
    }

    @Test
    public void errorStatusReachesOnException() throws Exception {
        // Records which callback ran, so the test can tell onException apart from onCompleted.
        final AtomicReference<String> path = new AtomicReference<>();
        final AtomicReference<LFHttpClient.OkHttpResponse<String>> error = new AtomicReference<>();
        LFHttpClient.getInstance().get(null, RestAPI.API_BASE + "/v1/no/such/path", null,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        path.set("completed");
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        path.set("exception");
                        error.set(response);
                    }
                });
        waitFor(path);
        assertEquals("exception", path.get());
        // An unknown path is expected to give HTTP 404 in code and NOT_FOUND as the response code.
        assertEquals(404, error.get().code);
        assertEquals("NOT_FOUND", error.get().responseCode);
    }

    @Test
    public void unreachableServerGivesNegativeCode() throws Exception {
        // Stops the server first so the blocking call cannot connect. The client is then expected
        // to report a negative code instead of throwing.
        server.stop();
        LFHttpClient.OkHttpResponse<String> r = LFHttpClient.getInstance()
                .getSync(null, RestAPI.getInstance().CHAT_GIFT_GET, null, String.class);
        assertFalse(r.isSuccess());
        assertTrue(r.code < 0);
        // Starts a new server so that tearDown has a running one to stop.
        server = StubServer.start(0);
    }

    // ---- helpers

    private abstract static class Request<T> {
        abstract void start(LFHttpClient.RequestListener<T> listener);
    }

    /**
     * Keeps the ParamsBuilder and builds the parameters only when start is called.
     */
    private static class Get extends Request<String> {
        final String url;
        final LFHttpClient.ParamsBuilder params;

        Get(String url, LFHttpClient.ParamsBuilder params) {
            this.url = url;
            this.params = params;
        }

        @Override
        void start(LFHttpClient.RequestListener<String> l) {
            LFHttpClient.getInstance().get(null, url, params.build(), l);
        }
    }

    private static class Post extends Request<String> {
        final String url;
        final LFHttpClient.ParamsBuilder params;

        Post(String url, LFHttpClient.ParamsBuilder params) {
            this.url = url;
            this.params = params;
        }

        @Override
        void start(LFHttpClient.RequestListener<String> l) {
            LFHttpClient.getInstance().post(null, url, params.build(), l);
        }
    }

    /**
     * Waits for whichever callback runs first and returns its response, so callers must check
     * success or the codes themselves.
     */
    private LFHttpClient.OkHttpResponse<String> await(Request<String> request) throws Exception {
        final AtomicReference<LFHttpClient.OkHttpResponse<String>> done = new AtomicReference<>();
        request.start(new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                done.set(response);
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                done.set(response);
            }
        });
        waitFor(done);
        return done.get();
    }

    /** Runs the main looper until the answer has been delivered there. */
    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        // Gives up after 10 seconds. Each pass runs the main looper's pending tasks, where the
        // client delivers callbacks, then sleeps 10 ms so worker threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A null here means neither callback ran before the deadline.
        assertNotNull("no answer", ref.get());
    }
}
