/*
 * Exercises LoginActivity's account-and-password, QQ and WeChat sign-in paths, plus sign-out. The
 * test object subscribes to the EventBus: it records each Login_Change_Event together with the
 * user id visible at that moment, and releases a latch on the first Login_Refresh_Event. Its
 * LaifengService registry hands out a cookie provider and a Tracker that logs the login and QQ
 * button clicks. Sign-in results arrive through the main looper, so await keeps running the looper
 * until the screen finishes or shows an error. Only the first test starts a StubServer. setUp
 * signs out before subscribing, so each test starts signed out and does not record that sign-out's
 * events.
 */
package com.youku.youkulive.application.activity;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.user.mobile.service.PassportStore;
import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.service.diff.IBaseCookieProvider;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.lib.diff.service.login.ILoginActivity;
import com.youku.usercenter.passport.api.Passport;
import com.youku.youkulive.R;
import com.youku.youkulive.application.diff.service.impl.login.IBaseCookieProviderImpl;
import com.youku.youkulive.passport.LFLoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import stubserver.Store;
import stubserver.StubServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in and sign-out on the login screen. Its QQ button signs in through the sns4android
 * QQ helper and SNSBusiness (qqSignInReturnsToTheSameAccount).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {

    /**
     * JUnit creates a new test object for each test method, so these lists and the latch start
     * empty every time.
     */
    private final List<LoginEvent.Login_Change_Event> events = new ArrayList<LoginEvent.Login_Change_Event>();
    private final List<String> clicks = new ArrayList<String>();
    /** the user's id as the listeners of the login event read it */
    private final List<String> idsAtLogin = new ArrayList<String>();
    private final CountDownLatch refreshed = new CountDownLatch(1);

    /**
     * The de.greenrobot EventBus finds subscriber methods by the name onEvent and their single
     * parameter type.
     */
    public void onEvent(LoginEvent.Login_Change_Event event) {
        events.add(event);
        // Reading the id inside the handler records whether UserInfo was already filled in when
        // the login event went out.
        idsAtLogin.add(UserInfo.getInstance().getUserID());
    }

    public void onEvent(LoginEvent.Login_Refresh_Event event) {
        refreshed.countDown();
    }

    @Before
    public void setUp() {
        LaifengService.register(new LaifengService() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> T getServiceImpl(Class<T> clazz) {
                if (clazz == IBaseCookieProvider.class) {
                    return (T) new IBaseCookieProviderImpl();
                }
                return clazz == ILoginActivity.class ? (T) new Tracker() : null;
            }
        });
        LFLoginManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Signing out before subscribing keeps any events from that sign-out out of the recorded
        // lists.
        Passport.logout();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The EventBus would otherwise keep this object and deliver later tests' events to it.
        EventBus.getDefault().unregister(this);
        LaifengService.register(null);
    }

    private LoginActivity signIn(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.lf_login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.lf_login_password)).setText(password);
        activity.findViewById(R.id.lf_login_button).performClick();
        return await(activity);
    }

    /** The sign-in answers through the main looper: waits for the screen to close or show an error. */
    private static LoginActivity await(LoginActivity activity) {
        View error = activity.findViewById(R.id.lf_login_error);
        long end = System.currentTimeMillis() + 10000;
        // The loop stops at the first of three conditions: the screen finishes, the error view
        // shows, or 10 s pass.
        while (!activity.isFinishing() && error.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
        return activity;
    }

    @Test
    public void signInPostsLoginEventAndSignOutEndsTheSession() throws Exception {
        // This test runs its own stub server, so it can check the session against the server's
        // store.
        StubServer server = StubServer.start(0);
        LFHttpClient.setServerUrl(server.getBaseUrl());
        LoginActivity activity = signIn("主播小红", "secret1");
        // the session is the one the sign-in server issued
        Store.User user = server.store().userByToken(LFLoginManager.getInstance().getSToken());
        // the rest of the user's data (the coins) comes once the server answers
        assertTrue(refreshed.await(10, TimeUnit.SECONDS));
        server.stop();
        assertNotNull(user);
        assertEquals(String.valueOf(user.id), LFLoginManager.getInstance().getYkUid());
        // The id was already set when the login event was posted.
        assertEquals(String.valueOf(user.id), idsAtLogin.get(0));
        assertEquals(String.valueOf(user.coins), UserInfo.getInstance().getUserInfo().getCoins());

        assertTrue(activity.isFinishing());
        assertTrue(LFLoginManager.getInstance().isLogin());
        assertEquals("主播小红", LFLoginManager.getInstance().getNickName());
        // The sign-in posted exactly one change event, carrying the new user's id.
        assertEquals(1, events.size());
        assertEquals(LFLoginManager.getInstance().getYkUid(), events.get(0).getUid());
        assertTrue(clicks.contains("login"));

        // Signing out resets the shared UserInfo to an empty nickname and "0" coins.
        Passport.logout();
        assertFalse(LFLoginManager.getInstance().isLogin());
        assertEquals("", UserInfo.getInstance().getUserInfo().getNickName());
        assertEquals("0", UserInfo.getInstance().getUserInfo().getCoins());
    }

    @Test
    public void wrongPasswordIsRefused() {
        // A successful sign-in and sign-out come first, so the refused attempt is made on an
        // account that has signed in before.
        signIn("主播小刚", "rightpass");
        Passport.logout();

        LoginActivity activity = signIn("主播小刚", "wrongpass");

        assertFalse(activity.isFinishing());
        assertFalse(LFLoginManager.getInstance().isLogin());
        TextView error = (TextView) activity.findViewById(R.id.lf_login_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("账号或密码错误", error.getText().toString());
        // The only change event is the one from the earlier successful sign-in; the refused
        // attempt posts none.
        assertEquals(1, events.size());
    }

    @Test
    public void slowPassportDoesNotHoldTheScreen() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A background thread holds this PassportStore's monitor for 3 s, standing in for a slow
        // passport.
        final PassportStore passport = PassportStore.getInstance(activity);
        final CountDownLatch busy = new CountDownLatch(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // the passport takes 3 s to answer
                synchronized (passport) {
                    // The latch counts down inside the synchronized block, so once busy.await
                    // returns the lock is known to be held.
                    busy.countDown();
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }).start();
        busy.await();
        ((EditText) activity.findViewById(R.id.lf_login_account)).setText("主播小明");
        ((EditText) activity.findViewById(R.id.lf_login_password)).setText("secret2");
        long start = System.currentTimeMillis();
        activity.findViewById(R.id.lf_login_button).performClick();
        // The click must return within 1 s while the lock is still held; await then shows the
        // sign-in finishing once the passport answers.
        assertTrue(System.currentTimeMillis() - start < 1000);
        assertTrue(await(activity).isFinishing());
    }

    @Test
    public void emptyPasswordIsAskedFor() {
        LoginActivity activity = signIn("主播小刚", "");

        assertFalse(LFLoginManager.getInstance().isLogin());
        // An empty password stops the attempt before sign-in and shows the lf_login_empty message.
        assertEquals(activity.getString(R.string.lf_login_empty),
                ((TextView) activity.findViewById(R.id.lf_login_error)).getText().toString());
    }

    @Test
    public void qqSignInReturnsToTheSameAccount() {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        first.findViewById(R.id.lf_login_qq).performClick();
        await(first);

        assertTrue(first.isFinishing());
        assertTrue(LFLoginManager.getInstance().isLogin());
        // A QQ sign-in creates an account whose nickname starts with "qq_".
        assertTrue(LFLoginManager.getInstance().getNickName().startsWith("qq_"));
        assertTrue(clicks.contains("qq"));
        String uid = LFLoginManager.getInstance().getYkUid();

        // After sign-out, a second QQ sign-in returns the same uid, and the two sign-ins account
        // for the two change events.
        Passport.logout();
        LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
        second.findViewById(R.id.lf_login_qq).performClick();
        await(second);
        assertEquals(uid, LFLoginManager.getInstance().getYkUid());
        assertEquals(2, events.size());
    }

    @Test
    public void weixinSignInNeedsWeChatAndTakesTheCodeItSendsBack() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The WeChat button only shows the missing-WeChat message; nobody is signed in.
        activity.findViewById(R.id.lf_login_weixin).performClick();
        assertEquals(activity.getString(R.string.lf_login_weixin_missing),
                ((TextView) activity.findViewById(R.id.lf_login_error)).getText().toString());
        assertFalse(LFLoginManager.getInstance().isLogin());

        ((TextView) activity.findViewById(R.id.lf_login_error)).setVisibility(View.GONE);
        // Delivers the code WeChat would send back as a new intent to the running screen, which
        // then signs in with a "weixin_" nickname.
        activity.onNewIntent(new android.content.Intent().putExtra(LoginActivity.EXTRA_WEIXIN_CODE, "wx-code-1"));
        await(activity);
        assertTrue(LFLoginManager.getInstance().isLogin());
        assertTrue(LFLoginManager.getInstance().getNickName().startsWith("weixin_"));
    }

    /**
     * Only the login and QQ clicks are recorded; the other callbacks do nothing.
     */
    private class Tracker implements ILoginActivity {
        @Override
        public void onResume(Context context) {
        }

        @Override
        public void onPause(Context context) {
        }

        @Override
        public void onLoginClick() {
            clicks.add("login");
        }

        @Override
        public void onRegisterClick() {
        }

        @Override
        public void onQQLoginClick() {
            clicks.add("qq");
        }

        @Override
        public void onWeixinLoginClick() {
        }

        @Override
        public void onWeiboClick() {
        }
    }
}
