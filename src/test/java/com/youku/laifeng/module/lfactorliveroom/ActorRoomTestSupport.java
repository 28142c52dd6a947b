package com.youku.laifeng.module.lfactorliveroom;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;

import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.service.diff.IBaseCookieProvider;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.imageloader.LFImageLoader;
import com.youku.laifeng.lib.diff.service.livehouse.IActorLiveHouseActivity;
import com.youku.usercenter.passport.api.Passport;
import com.youku.youkulive.application.diff.service.impl.liveroom.livehouse.IActorLiveHouseActivityImpl;
import com.youku.youkulive.serviceimpl.YKLiveServiceImpl;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The backend stand-in with a signed-in anchor, and the services the actor room uses.
 */
class ActorRoomTestSupport {
    final StubServer server;
    final Store.User anchor;

    ActorRoomTestSupport(String anchorName) throws Exception {
        server = StubServer.start(0);
        LFHttpClient.setServerUrl(server.getBaseUrl());
        anchor = server.store().login(anchorName, null);
        final String cookie = "P_sck=" + anchor.token;
        LaifengService.register(new LaifengService() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T getServiceImpl(Class<T> clazz) {
                if (clazz == IActorLiveHouseActivity.class) {
                    return (T) new IActorLiveHouseActivityImpl();
                }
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
        Application app = RuntimeEnvironment.getApplication();
        YKLiveServiceImpl.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // the device has a front camera
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // as the app's start does: the image loader is set up
        LFImageLoader.getImageLoader();
        Passport.init(app);
        Passport.login(anchorName);
        LoginDBInfo.UserInfo info = new LoginDBInfo.UserInfo();
        info.mUserID = anchor.id;
        info.mUserName = anchorName;
        info.mUserType = LoginDBInfo.USER_TYPE_LOGIN;
        LoginDBInfo.getInstance(app).saveLoginInfo(info);
    }

    void stop() {
        LaifengService.register(null);
        server.stop();
    }

    /** Runs the main looper until the condition holds (answers from the server come back there). */
    static void waitUntil(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a second pass, so the next tap is not taken for a double tap. */
    static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    interface Condition {
        boolean holds();
    }
}
