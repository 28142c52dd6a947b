package com.youku.laifeng.lib.gift;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.youku.laifeng.TestStatics;
import com.youku.laifeng.baselib.event.im.ImEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.im.socketio.IMClientInfo;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.lib.gift.panel.SendGiftPopWindow;
import com.youku.laifeng.lib.gift.panel.util.GiftConfigRequestUtil2;
import com.youku.usercenter.passport.api.Passport;
import com.youku.youkulive.application.diff.service.impl.GarbetoServiceImpl;
import com.youku.youkulive.passport.LFLoginManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The backend stand-in with an anchor and a signed-in viewer, and the app's own service registry.
 * The session (and so the cookie) follows whoever "me" is.
 */
public class GiftTestSupport {
    public final StubServer server;
    public final Store.User anchor;
    public final Store.User viewer;
    /** The signed-in user: switch it with becomeUser. */
    public volatile Store.User me;

    public interface Condition {
        boolean holds() throws Exception;
    }

    public GiftTestSupport() throws Exception {
        TestStatics.freshBus();
        server = StubServer.start(0);
        LFHttpClient.setServerUrl(server.getBaseUrl());
        anchor = server.store().login("主播甲", null);
        viewer = server.store().login("观众乙", null);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        LFLoginManager.getInstance().init(RuntimeEnvironment.getApplication());
        // the registry the app installs at start
        LaifengService.register(null);
        GarbetoServiceImpl.instance();
        becomeUser(viewer);
    }

    /** The app's session and cookie are now those of user. */
    public void becomeUser(Store.User user) {
        me = user;
        Passport.login(user.nickName, String.valueOf(user.id), user.token, user.yktk);
        BeanUserInfo info = new BeanUserInfo();
        info.setId(String.valueOf(user.id));
        info.setNickName(user.nickName);
        synchronized (server.store()) {
            info.setCoins(String.valueOf(user.coins));
        }
        UserInfo.getInstance().setUserInfo(info);
    }

    /** Enters roomId on the IM channel as "me". */
    public void enterRoom(long roomId) throws Exception {
        ConnectedListener listener = new ConnectedListener();
        EventBus.getDefault().register(listener);
        SocketIOClient.getInstance().newSocketIO(new IMClientInfo(server.getImUrl(), String.valueOf(roomId),
                me.token, String.valueOf(me.id), 0, System.currentTimeMillis()));
        listener.connected.await(10, TimeUnit.SECONDS);
        EventBus.getDefault().unregister(listener);
    }

    /** Public, so that EventBus may call it. */
    public static class ConnectedListener {
        final CountDownLatch connected = new CountDownLatch(1);

        public void onEvent(ImEvents.SocketIMConnectedEvent e) {
            if (e.connected) {
                connected.countDown();
            }
        }
    }

    /** Loads the gift config as the rooms do, then opens the gift panel of the anchor's room in a new activity. */
    public SendGiftPopWindow openPanel() throws Exception {
        loadGiftConfig();
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        room.setContentView(new FrameLayout(room));
        SendGiftPopWindow panel = new SendGiftPopWindow(room, 0, "0", String.valueOf(anchor.roomId),
                String.valueOf(anchor.id), 0, "", "");
        panel.showPopupWindow();
        return panel;
    }

    public void loadGiftConfig() throws Exception {
        final AtomicBoolean loaded = new AtomicBoolean();
        new GiftConfigRequestUtil2().requestGiftConfigWithListener(new GiftConfigRequestUtil2.RequestGiftListerer() {
            @Override
            public void onSucess() {
                loaded.set(true);
            }

            @Override
            public void onError() {
            }
        });
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return loaded.get();
            }
        });
    }

    public long coins(Store.User user) {
        synchronized (server.store()) {
            return user.coins;
        }
    }

    public void stop() {
        SocketIOClient.getInstance().socketDisconnect(String.valueOf(anchor.roomId));
        Passport.logout();
        LaifengService.register(null);
        server.stop();
    }

    /**
     * Runs the main looper, its clock keeping pace with real time, until the condition holds
     * (answers come back there), at most 15 s.
     */
    public static boolean waitUntil(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.holds();
    }

}
