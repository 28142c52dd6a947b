package com.youku.laifeng.lib.someonepagewidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.service.diff.IBaseCookieProvider;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.lib.diff.service.someonepagewidget.IUserPageActivity;
import com.youku.laifeng.lib.someonepagewidget.userpage.activity.UserPageActivity;
import com.youku.usercenter.passport.api.Passport;
import com.youku.youkulive.application.diff.service.impl.common.ILoginImpl;
import com.youku.youkulive.application.diff.service.impl.someonepagewidget.IUserPageActivityImpl;
import com.youku.youkulive.passport.LFLoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.StubServer;
import stubserver.handlers.Relations;

/** J66: on a user's page the viewer follows the user, then blocks it (which also ends the follow). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserPageFollowBlockTest {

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
                if (clazz == IUserPageActivity.class) {
                    return (T) new IUserPageActivityImpl();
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
    public void followThenBlock() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserPageActivity.launch(from, anchor.id, -1, null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class, intent).setup().get();
        TextView follow = (TextView) page.findViewById(R.id.bottom_attention_textview);

        page.findViewById(R.id.bottom_attention_layout).performClick();
        waitFor(follow, "已关注");
        assertTrue(server.store().isFollowing(viewer.id, anchor.id));

        page.findViewById(R.id.moreBtn).performClick();
        click(ShadowDialog.getLatestDialog(), "拉黑");
        click(ShadowDialog.getLatestDialog(), "拉黑");
        waitFor(follow, "关注");
        assertEquals("关注", follow.getText().toString());
        assertTrue(Relations.of(server.store()).isBlack(viewer.id, anchor.id));
        assertFalse(server.store().isFollowing(viewer.id, anchor.id));
    }

    /** Taps the row of a shown dialog that reads text. */
    private static void click(Dialog dialog, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = find(dialog.getWindow().getDecorView(), text);
        assertTrue("no " + text, row != null);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitFor(TextView view, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!text.equals(view.getText().toString()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
