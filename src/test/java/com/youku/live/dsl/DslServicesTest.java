/*
 * Checks that the services Dsl.getService hands out reflect the app's own state: login and user
 * details follow Passport and UserInfo, config reads the remote config file, and the JSON service
 * fills app model classes. setUp logs out and clears the user info before each test, so the first
 * assertions start signed out.
 */
package com.youku.live.dsl;

import android.app.Application;

import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.live.dsl.account.ILogin;
import com.youku.live.dsl.account.IUser;
import com.youku.live.dsl.config.IConfig;
import com.youku.live.dsl.json.IDeserialize;
import com.youku.usercenter.passport.api.Passport;
import com.youku.youkulive.application.module.bean.RoomStatusInfo;
import com.youku.youkulive.passport.LFLoginManager;
import com.taobao.orange.OConfig;
import com.taobao.orange.OrangeConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DslServicesTest {

    @Before
    public void setUp() {
        LFLoginManager.getInstance().init(RuntimeEnvironment.getApplication());
        Passport.logout();
        UserInfo.getInstance().clear();
    }

    @Test
    public void loginAndUserFollowTheAppSignIn() {
        ILogin login = Dsl.getService(ILogin.class);
        IUser user = Dsl.getService(IUser.class);
        // The same instance on a second lookup shows the service is kept, not rebuilt.
        assertSame(login, Dsl.getService(ILogin.class));
        assertFalse(login.isLogined());
        assertNull(user.getId());

        // Signs in as the app does: a Passport login, then the user info bean.
        Passport.login("观众小红");
        BeanUserInfo me = new BeanUserInfo();
        me.setId("42");
        me.setNickName("观众小红");
        UserInfo.getInstance().setUserInfo(me);
        assertTrue(login.isLogined());
        // The string id "42" comes back as the Long 42.
        assertEquals(Long.valueOf(42), user.getId());
        assertEquals("观众小红", user.getNickName());
    }

    @Test
    public void configReadsRemoteConfigAndJsonParsesModels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file goes into the app's files dir before init, so init can read it.
        FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), OrangeConfig.CONFIG_FILE));
        out.write("{\"live_watch\":{\"player\":\"rtp\"}}".getBytes("UTF-8"));
        out.close();
        OrangeConfig.getInstance().init(app, new OConfig.Builder().build());

        IConfig config = Dsl.getService(IConfig.class);
        assertEquals("rtp", config.getString("live_watch", "player", "flv"));
        // A key missing under an existing namespace gives back the default.
        assertEquals("flv", config.getString("live_watch", "codec", "flv"));

        // roomId is parsed but not checked; type and isShow show that numbers and booleans reach
        // the public fields.
        RoomStatusInfo info = Dsl.getService(IDeserialize.class)
                .deserialize("{\"roomId\":5,\"type\":9,\"isShow\":true}", RoomStatusInfo.class);
        assertEquals(9, info.type);
        assertTrue(info.isShow);
    }
}
