/*
 * Gives each UGC test a stub HTTP server with a freshly logged-in user, with the app's HTTP
 * client, passport login, cached profile and service registry all pointed at that user. The
 * constructor must run before any app screen or publisher is used, and stop() must run afterwards
 * to undo it in reverse. waitFor is the shared polling loop the tests use to let main-looper work
 * and background threads finish before they assert.
 */
package com.youku.laifeng.ugc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.youku.laifeng.TestStatics;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.usercenter.passport.api.Passport;
import com.youku.youkulive.application.diff.service.impl.GarbetoServiceImpl;
import com.youku.youkulive.passport.LFLoginManager;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import stubserver.StubServer;

/** Backend stand-in, a signed-in user and the app's own service registry. */
public final class UgcTestSupport {
    /**
     * The server whose base URL the HTTP client is set to. Tests read what it stored through its
     * handlers.
     */
    public final StubServer server;
    /**
     * The user the server created at login, carrying the id, nick name, token, yktk and coins that
     * the app-side login and profile are filled from.
     */
    public final Store.User me;

    public UgcTestSupport(String name) throws Exception {
        // Runs first so that each test starts with its own event bus state, before anything
        // registers on it.
        TestStatics.freshBus();
        if (!ImageLoader.getInstance().isInited()) {
            // the app's start does this
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        // Started before the base URL is set, because the URL comes from the running server.
        server = StubServer.start(0);
        LFHttpClient.setServerUrl(server.getBaseUrl());
        me = server.store().login(name, null);
        // The login manager is initialised before Passport.login so the login has somewhere to
        // report to.
        LFLoginManager.getInstance().init(RuntimeEnvironment.getApplication());
        Passport.login(me.nickName, String.valueOf(me.id), me.token, me.yktk);
        // after the login, which sets a profile without coins until the server answers
        BeanUserInfo info = new BeanUserInfo();
        info.setId(String.valueOf(me.id));
        info.setNickName(me.nickName);
        info.setCoins(String.valueOf(me.coins));
        // Installs the profile directly, coins included, so code that reads the balance sees the
        // server's value without waiting for a profile fetch.
        UserInfo.getInstance().setUserInfo(info);
        // the registry the app installs at start
        LaifengService.register(null);
        // The register(null) call is made before the instance is created, and stop() repeats it,
        // so each test begins and ends with the same registry call.
        GarbetoServiceImpl.instance();
    }

    /**
     * Undoes the constructor roughly in reverse: logout, registry reset, profile cleared, and the
     * server stopped last so late requests still get answers.
     */
    public void stop() {
        Passport.logout();
        LaifengService.register(null);
        UserInfo.getInstance().clear();
        server.stop();
    }

    /** Runs the main looper until check holds (10 s at most). */
    public static boolean waitFor(Callable<Boolean> check) throws Exception {
        // The 10 s deadline is wall-clock time, because work on background threads advances in
        // real time.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling the main looper runs callbacks that background threads have posted there.
            // Without it, results delivered on the main thread would never arrive.
            shadowOf(Looper.getMainLooper()).idle();
            if (check.call()) {
                return true;
            }
            // The short sleep gives worker threads time to progress between checks. If the
            // deadline passes the method returns false rather than throwing, so callers wrap it in
            // assertTrue.
            Thread.sleep(20);
        }
        return false;
    }
}
