package com.youku.youkulive.passport;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.usercenter.passport.api.Passport;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LFLoginManagerTest {

    private final boolean[] afterLoginRan = new boolean[1];
    private final boolean[] signedOut = new boolean[1];
    private final Runnable afterLogin = new Runnable() {
        @Override
        public void run() {
            afterLoginRan[0] = true;
        }
    };

    @Before
    public void setUp() {
        LFLoginManager.getInstance().init(RuntimeEnvironment.getApplication());
        Passport.logout();
    }

    @Test
    public void signingInRunsTheAfterLoginStepOnce() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LFLoginManager.getInstance().gotoLogin(caller, afterLogin);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(Passport.LOGIN_ACTIVITY, started.getComponent().getClassName());
        assertFalse(LFLoginManager.getInstance().isLogin());

        Passport.login("主播小明");
        assertTrue(afterLoginRan[0]);
        assertTrue(LFLoginManager.getInstance().isLogin());
        assertEquals("主播小明", LFLoginManager.getInstance().getNickName());
        assertFalse(LFLoginManager.getInstance().getYktk().isEmpty());

        afterLoginRan[0] = false;
        Passport.login("主播小明");
        assertFalse(afterLoginRan[0]);
    }

    @Test
    public void backingOutOfTheLoginScreenDropsTheAfterLoginStep() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LFLoginManager.getInstance().gotoLogin(caller, afterLogin);
        LFLoginManager.getInstance().handleLoginResult(LFLoginManager.REQUEST_CODE_LOGIN, Activity.RESULT_CANCELED, null);
        Passport.login("later");
        assertFalse(afterLoginRan[0]);
    }

    /** What the notice box and the upload state view hear of a sign-out. */
    public void onEvent(LoginEvent.Logout_Change_Event e) {
        signedOut[0] = true;
    }

    @Test
    public void theSameAccountKeepsItsUidAndGetsFreshTokens() {
        Passport.login("alice");
        String uid = LFLoginManager.getInstance().getYkUid();
        String token = LFLoginManager.getInstance().getSToken();
        Passport.login("alice");
        assertEquals(uid, LFLoginManager.getInstance().getYkUid());
        assertNotEquals(token, LFLoginManager.getInstance().getSToken());
        Passport.login("bob");
        assertNotEquals(uid, LFLoginManager.getInstance().getYkUid());
        EventBus.getDefault().register(this);
        Passport.logout();
        EventBus.getDefault().unregister(this);
        assertEquals("", LFLoginManager.getInstance().getYkUid());
        assertTrue(signedOut[0]);
    }
}
