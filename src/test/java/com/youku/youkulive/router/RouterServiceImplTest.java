package com.youku.youkulive.router;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.usercenter.passport.api.Passport;
import com.youku.youkulive.passport.LFLoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterServiceImplTest {

    private String postedProtocol;

    public void onEvent(AppEvents.AppProtocolEvent event) {
        postedProtocol = event.protocol;
    }

    @Before
    public void setUp() {
        LFLoginManager.getInstance().init(RuntimeEnvironment.getApplication());
        Passport.logout();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void loginFromTheRouterOpensTheActorRoomOnceSignedIn() {
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        RouterServiceImpl.getInstance().goLogin(splash);
        Intent login = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Passport.LOGIN_ACTIVITY, login.getComponent().getClassName());

        Passport.login("主播");
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RouterServiceImpl.ACTOR_ROOM_ACTIVITY, room.getComponent().getClassName());
    }

    @Test
    public void yklivePagesOpenDirectlyAndOtherLinksGoToTheProtocolRouter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RouterServiceImpl.getInstance().go(activity, Uri.parse("yklive://usercenter"));
        assertEquals(RouterServiceImpl.USER_CENTER_ACTIVITY,
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        RouterServiceImpl.getInstance().go(activity, Uri.parse("lf://webview?url=x"));
        assertEquals("lf://webview?url=x", postedProtocol);
    }
}
