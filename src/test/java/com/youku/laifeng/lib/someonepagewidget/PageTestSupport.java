package com.youku.laifeng.lib.someonepagewidget;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.laifeng.TestStatics;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.usercenter.passport.api.Passport;
import com.youku.youkulive.application.diff.service.impl.GarbetoServiceImpl;
import com.youku.youkulive.passport.LFLoginManager;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The backend stand-in with an anchor and a viewer signed in, and the app's own service registry.
 */
public class PageTestSupport {
    public final StubServer server;
    public final Store.User anchor;
    public final Store.User viewer;

    public PageTestSupport() throws Exception {
        TestStatics.freshBus();
        server = StubServer.start(0);
        LFHttpClient.setServerUrl(server.getBaseUrl());
        anchor = server.store().login("主播甲", null);
        viewer = server.store().login("观众乙", null);
        BeanUserInfo info = new BeanUserInfo();
        info.setId(String.valueOf(viewer.id));
        info.setNickName(viewer.nickName);
        UserInfo.getInstance().setUserInfo(info);
        LFLoginManager.getInstance().init(RuntimeEnvironment.getApplication());
        Passport.login(viewer.nickName, String.valueOf(viewer.id), viewer.token, viewer.yktk);
        // the registry the app installs at start
        LaifengService.register(null);
        GarbetoServiceImpl.instance();
    }

    public void stop() {
        Passport.logout();
        LaifengService.register(null);
        UserInfo.getInstance().clear();
        server.stop();
    }

    /** Runs the main looper until the list shows a row (answers come back there), at most 10 s. */
    public static View waitForRow(ListView list) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (list.getChildCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        return list.getChildAt(0);
    }

    /** Runs the main looper until view reads text (answers come back there), at most 10 s. */
    public static void waitFor(TextView view, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!text.equals(view.getText().toString()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
