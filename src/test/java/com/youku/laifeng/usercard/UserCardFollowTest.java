package com.youku.laifeng.usercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.service.diff.IBaseCookieProvider;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.lib.diff.service.usercard.INewUserCardActivity;
import com.youku.laifeng.lib.diff.service.usercard.INewUserCardFragment;
import com.youku.laifeng.lib.diff.service.ut.IUTService;
import com.youku.youkulive.application.diff.service.impl.ut.IUTServiceImpl;
import com.youku.laifeng.usercard.live.portrait.activity.NewUserCardActivity;
import com.youku.usercenter.passport.api.Passport;
import com.youku.youkulive.application.diff.service.impl.common.ILoginImpl;
import com.youku.youkulive.application.diff.service.impl.usercard.INewUserCardActivityImpl;
import com.youku.youkulive.passport.LFLoginManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Store;
import stubserver.StubServer;

/** J57: the portrait user card shows the anchor as the stand-in server has it, and follows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserCardFollowTest {

    private StubServer server;
    private Store.User anchor;
    private Store.User viewer;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        LFHttpClient.setServerUrl(server.getBaseUrl());
        anchor = server.store().login("主播甲", null);
        viewer = server.store().login("观众乙", null);
        BeanUserInfo info = new BeanUserInfo();
        info.setId(String.valueOf(viewer.id));
        info.setNickName(viewer.nickName);
        UserInfo.getInstance().setUserInfo(info);
        LFLoginManager.getInstance().init(RuntimeEnvironment.getApplication());
        Passport.login("观众乙");
        LaifengService.register(new LaifengService() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T getServiceImpl(Class<T> clazz) {
                if (clazz == IBaseCookieProvider.class) {
                    return (T) new IBaseCookieProvider() {
                        @Override
                        public String getCookie() {
                            return "P_sck=" + viewer.token;
                        }
                    };
                }
                if (clazz == ILogin.class) {
                    return (T) new ILoginImpl();
                }
                if (clazz == INewUserCardActivity.class) {
                    return (T) new INewUserCardActivityImpl();
                }
                if (clazz == INewUserCardFragment.class) {
                    // statistics and chat-list refreshes only (its app impl joins the router, which
                    // is not in the build yet)
                    return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz},
                            new InvocationHandler() {
                                @Override
                                public Object invoke(Object proxy, Method method, Object[] args) {
                                    return null;
                                }
                            });
                }
                if (clazz == IUTService.class) {
                    return (T) new IUTServiceImpl();
                }
                return null;
            }
        });
    }

    @After
    public void tearDown() {
        Passport.logout();
        LaifengService.register(null);
        UserInfo.getInstance().clear();
        server.stop();
    }

    @Test
    public void cardShowsTheAnchorAndFollows() throws Exception {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        NewUserCardActivity.launchFromRoomInForReplay(room, anchor.roomId, anchor.id, anchor.id);
        Intent intent = shadowOf(room).getNextStartedActivity();
        NewUserCardActivity card = Robolectric.buildActivity(NewUserCardActivity.class, intent).setup().get();

        TextView name = (TextView) card.findViewById(R.id.lf_user_card_id_tv_name);
        waitFor(name, "主播甲");
        assertEquals("主播甲", name.getText().toString());
        TextView follow = (TextView) card.findViewById(R.id.attention);
        assertFalse(server.store().isFollowing(viewer.id, anchor.id));

        card.findViewById(R.id.lf_user_card_id_btn_attention).performClick();
        waitFor(follow, "已关注");
        assertEquals("已关注", follow.getText().toString());
        assertTrue(server.store().isFollowing(viewer.id, anchor.id));
        assertEquals(1, server.store().fansCount(anchor.id));
    }

    private static void waitFor(TextView view, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!text.equals(view.getText().toString()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

}
