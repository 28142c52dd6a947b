package com.garbeto.weex.module;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.usercenter.passport.api.Passport;
import com.youku.youkulive.passport.LFLoginManager;
import com.youku.youkulive.weex.YKLWeexHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserModuleTest {

    private WXSDKInstance mInstance;
    private final Object[] mAnswer = new Object[1];
    private final JSCallback mCallback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            mAnswer[0] = data;
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            mAnswer[0] = data;
        }
    };

    @Before
    public void setUp() {
        LFLoginManager.getInstance().init(RuntimeEnvironment.getApplication());
        Passport.logout();
        UserInfo.getInstance().clear();
        YKLWeexHost.install();
        WXSDKEngine.registerModule("user", UserModule.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        mInstance = new WXSDKInstance(host);
    }

    private JSONObject getUser() throws Exception {
        mAnswer[0] = null;
        assertTrue(WXSDKEngine.callModuleMethod(mInstance, "user", "getUser", mCallback));
        shadowOf(Looper.getMainLooper()).idle();
        return new JSONObject((String) mAnswer[0]);
    }

    @Test
    public void getUserReportsTheRealSignInState() throws Exception {
        assertFalse(getUser().getBoolean("isLogined"));

        Passport.login("主播小明");
        BeanUserInfo me = new BeanUserInfo();
        me.setId("9527");
        me.setNickName("主播小明");
        UserInfo.getInstance().setUserInfo(me);

        JSONObject user = getUser();
        assertTrue(user.getBoolean("isLogined"));
        assertEquals("9527", user.getString("userId"));
        assertEquals("主播小明", user.getString("nickName"));
    }
}
