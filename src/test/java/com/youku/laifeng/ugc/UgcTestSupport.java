package com.youku.laifeng.ugc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.service.diff.IBaseCookieProvider;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.lib.diff.service.ugcattention.IUgcStatistics;
import com.youku.youkulive.application.diff.service.impl.ugcattention.IUgcStatisticsImpl;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import stubserver.StubServer;

/** Backend stand-in, a signed-in user and the services the post and short-video screens use. */
public final class UgcTestSupport {
    public final StubServer server;
    public final Store.User me;

    public UgcTestSupport(String name) throws Exception {
        if (!ImageLoader.getInstance().isInited()) {
            // the app's start does this
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        server = StubServer.start(0);
        LFHttpClient.setServerUrl(server.getBaseUrl());
        me = server.store().login(name, null);
        BeanUserInfo info = new BeanUserInfo();
        info.setId(String.valueOf(me.id));
        info.setNickName(me.nickName);
        info.setCoins(String.valueOf(me.coins));
        UserInfo.getInstance().setUserInfo(info);
        final IUgcStatistics statistics = new IUgcStatisticsImpl();
        LaifengService.register(new LaifengService() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T getServiceImpl(Class<T> clazz) {
                if (clazz == IBaseCookieProvider.class) {
                    return (T) new IBaseCookieProvider() {
                        @Override
                        public String getCookie() {
                            return "P_sck=" + me.token;
                        }
                    };
                }
                if (clazz == ILogin.class) {
                    return (T) new SignedIn();
                }
                if (clazz == IUgcStatistics.class) {
                    return (T) statistics;
                }
                return null;
            }
        });
    }

    public void stop() {
        LaifengService.register(null);
        UserInfo.getInstance().clear();
        server.stop();
    }

    /** Runs the main looper until check holds (10 s at most). */
    public static boolean waitFor(Callable<Boolean> check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The signed-in user: every action may go on. */
    static class SignedIn implements ILogin {
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        public void login(Activity context) {
        }

        public void login(Context context) {
        }

        public void login(Context context, Object handler) {
        }

        public void showLoginDialog(Activity activity, String from) {
        }

        public boolean isLogin() {
            return true;
        }

        public void garbetoLogout() {
        }

        public boolean needLogin(Activity activity, String from) {
            return false;
        }

        public void handleActivityLoginResult(int requestCode, int resultCode, Intent data) {
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        public void verifyLoginState(Activity activity) {
        }
    }
}
