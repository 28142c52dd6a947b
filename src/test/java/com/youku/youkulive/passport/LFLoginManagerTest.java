package com.youku.youkulive.passport;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.youku.usercenter.passport.api.Passport;
import com.youku.usercenter.passport.ui.LoginActivity;
import com.youku.youkulive.usercenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

    @Before
    public void setUp() {
        LFLoginManager.getInstance().init(RuntimeEnvironment.getApplication());
        Passport.logout();
    }

    @Test
    public void signingInOnTheLoginScreenRunsTheAfterLoginStep() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LFLoginManager.getInstance().gotoLogin(caller, new Runnable() {
            @Override
            public void run() {
                afterLoginRan[0] = true;
            }
        });
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, started).setup();
        ((EditText) login.get().findViewById(R.id.passport_account)).setText("主播小明");
        login.get().findViewById(R.id.passport_login).performClick();

        assertTrue(login.get().isFinishing());
        assertTrue(afterLoginRan[0]);
        assertTrue(LFLoginManager.getInstance().isLogin());
        assertEquals("主播小明", LFLoginManager.getInstance().getNickName());
        assertFalse(LFLoginManager.getInstance().getYktk().isEmpty());
    }

    @Test
    public void anEmptyAccountIsRefusedAndBackingOutDropsTheAfterLoginStep() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LFLoginManager.getInstance().gotoLogin(caller, new Runnable() {
            @Override
            public void run() {
                afterLoginRan[0] = true;
            }
        });
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.passport_login).performClick();
        assertFalse(login.isFinishing());
        assertFalse(LFLoginManager.getInstance().isLogin());

        LFLoginManager.getInstance().handleLoginResult(LFLoginManager.REQUEST_CODE_LOGIN, Activity.RESULT_CANCELED, null);
        Passport.login("later");
        assertFalse(afterLoginRan[0]);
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
    }
}
