/*
 * Checks the gateway request helper against the stub server, using real session state set by
 * logging the passport in and out. setUp points the HTTP client at the server, initialises the
 * login manager with the Robolectric application and lets the app's service implementation set up
 * the registry. Each call waits on the main looper until one of the three listener methods records
 * its callback name and ret code. The room-modify test checks that only the room's owner can
 * change it and that a refused call leaves stored values unchanged.
 */
package com.youku.laifeng.baselib.support.mtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.usercenter.passport.api.Passport;
import com.youku.youkulive.application.diff.service.impl.GarbetoServiceImpl;
import com.youku.youkulive.passport.LFLoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LFMtopHttpHelperTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        LFHttpClient.setServerUrl(server.getBaseUrl());
        LFLoginManager.getInstance().init(RuntimeEnvironment.getApplication());
        // the registry the app installs at start
        LaifengService.register(null);
        GarbetoServiceImpl.instance();
    }

    @After
    public void tearDown() {
        // Logs out so the next test does not start with this test's user signed in.
        Passport.logout();
        LaifengService.register(null);
        server.stop();
    }

    @Test
    public void ownerModifiesRoomAndOthersAreRefused() throws Exception {
        Store.User owner = server.store().login("主播", null);
        Store.User other = server.store().login("路人", null);
        Map<String, String> params = new HashMap<>();
        params.put("roomId", String.valueOf(owner.roomId));
        // roomInfo is a JSON string inside the parameters. Its string values are expected to be
        // stored as a number and a boolean.
        params.put("roomInfo", "{\"saveReplay\":\"1\",\"nextShowTime\":\"1700000000000\"}");

        // Logs in as a user who does not own the room, so the modify call should fail.
        Passport.login(other.nickName, String.valueOf(other.id), other.token, other.yktk);
        String[] refused = call(params);
        assertEquals("error", refused[0]);
        assertEquals("NOT_ROOM_OWNER", refused[1]);
        // The value is still 0, showing the refused call changed nothing.
        assertEquals(0, server.store().room(owner.roomId).nextShowTime);

        Passport.login(owner.nickName, String.valueOf(owner.id), owner.token, owner.yktk);
        assertEquals("success", call(params)[0]);
        assertEquals(1700000000000L, server.store().room(owner.roomId).nextShowTime);
        // The string "1" in saveReplay is expected to be stored as true.
        assertTrue(server.store().room(owner.roomId).saveReplay);
    }

    @Test
    public void unknownApiIsASystemError() throws Exception {
        // An API name the server does not know is expected to reach onSystemError, not onError.
        assertEquals("system", call("mtop.youku.laifeng.no.such", new HashMap<String, String>())[0]);
    }

    private String[] call(Map<String, String> params) throws InterruptedException {
        return call("mtop.youku.laifeng.room.modify", params);
    }

    /** Runs one call; answers which callback ran and the ret code. */
    private String[] call(String api, Map<String, String> params) throws InterruptedException {
        // Holds the callback name and the ret code, in that order.
        final AtomicReference<String[]> result = new AtomicReference<>();
        LFMtopHttpHelper.getInstance().doRequest(api, params, false, new LFMtopRequestListner() {
            @Override
            public void onSuccess(int i, MtopResponse response, BaseOutDo outDo, Object o) {
                result.set(new String[]{"success", response.getRetCode()});
            }

            @Override
            public void onError(int i, MtopResponse response, Object o) {
                result.set(new String[]{"error", response.getRetCode()});
            }

            @Override
            public void onSystemError(int i, MtopResponse response, Object o) {
                result.set(new String[]{"system", response.getRetCode()});
            }
        });
        // Same polling as elsewhere: idle the main looper where the callbacks are posted, for up
        // to 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(result.get());
        return result.get();
    }
}
