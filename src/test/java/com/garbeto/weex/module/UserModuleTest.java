/*
 * Robolectric tests that drive Weex modules through WXSDKEngine.callModuleMethod against the app's
 * real host handlers. setUp starts each test signed out with no user info, installs YKLWeexHost,
 * and registers UserModule as "user" on an instance bound to a plain Activity. Module answers land
 * in a one-slot holder. Idling the main looper lets posted work run before the checks. The cases
 * cover getUser's sign-in fields, sharing from a Weex page into the share panel, a blank-url
 * reload, and a user card with an empty number.
 */
package com.garbeto.weex.module;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.lib.weex.activity.WeexPageActivity;
import com.youku.laifeng.lib.weex.widget.WeexView;
import com.youku.laifeng.usercard.live.portrait.data.NewUserCardUserInfo;
import com.youku.usercenter.passport.api.Passport;
import com.youku.youkulive.application.diff.service.impl.GarbetoServiceImpl;
import com.youku.youkulive.application.diff.service.impl.common.IShareImpl;
import com.youku.youkulive.application.weex.UserCardModule;
import com.youku.youkulive.application.widgets.share.SharePanel;
import com.youku.youkulive.passport.LFLoginManager;
import com.youku.youkulive.weex.YKLWeexHost;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserModuleTest {

    private WXSDKInstance mInstance;
    /**
     * Holds the latest data the callback got; getUser empties it before each call so a stale
     * answer can't pass.
     */
    private final Object[] mAnswer = new Object[1];
    /**
     * Both methods store the data the same way, so the tests don't depend on which one a module
     * answers with.
     */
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
        // Logout and clear make every test start signed out with no profile, whatever an earlier
        // test left behind.
        Passport.logout();
        UserInfo.getInstance().clear();
        // Installs the real handlers, so the engine's user and share answers come from
        // LFLoginManager, UserInfo and IShare.
        YKLWeexHost.install();
        WXSDKEngine.registerModule("user", UserModule.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        mInstance = new WXSDKInstance(host);
    }

    private JSONObject getUser() throws Exception {
        mAnswer[0] = null;
        assertTrue(WXSDKEngine.callModuleMethod(mInstance, "user", "getUser", mCallback));
        // Runs work posted to the main looper so that a posted answer arrives before mAnswer is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return new JSONObject((String) mAnswer[0]);
    }

    @Test
    public void getUserReportsTheRealSignInState() throws Exception {
        assertFalse(getUser().getBoolean("isLogined"));

        // Signs in through Passport and fills UserInfo; the expected userId "9527" and the
        // nickname come from this bean.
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

    @Test
    public void shareFromAWeexPageShowsTheSharePanel() throws Exception {
        LaifengService.register(null);
        // Drops any registry an earlier test left behind before GarbetoServiceImpl.instance()
        // runs.
        GarbetoServiceImpl.instance();
        // the share clock, as in a fresh process: an earlier test's share could make this one a double tap
        Field clock = IShareImpl.class.getDeclaredField("lastClickTime");
        clock.setAccessible(true);
        clock.setLong(null, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeexPageActivity.class);
        intent.putExtra(WeexPageActivity.EXTRA_URL, "https://m.garbeto.com/weex/guardnew.js");
        WeexPageActivity page = Robolectric.buildActivity(WeexPageActivity.class, intent).setup().get();
        // The page's WeexView is the first child of its content view.
        WeexView view = (WeexView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);

        Map<String, String> params = new HashMap<String, String>();
        params.put("title", "守护主播");
        params.put("text", "一起来守护");
        params.put("webUrl", "https://m.garbeto.com/weex/guardnew");
        params.put("type", "0");
        // Uses the page's own instance, not mInstance, so the share starts from the page whose
        // fragment manager is checked below.
        assertTrue(WXSDKEngine.callModuleMethod(view.getWXSDKInstance(), "user", "shareWithParams", params, mCallback));
        shadowOf(Looper.getMainLooper()).idle();

        SharePanel panel = (SharePanel) page.getSupportFragmentManager().findFragmentByTag("SharePanel");
        assertNotNull(panel);
        // The panel's "shareData" argument is the LFShare built from params: "title" becomes title
        // and "webUrl" becomes jumpUrl.
        LFShare shared = (LFShare) panel.getArguments().getSerializable("shareData");
        assertEquals("守护主播", shared.title);
        assertEquals("https://m.garbeto.com/weex/guardnew", shared.jumpUrl);
    }

    /** A page with a live id, shown again with a blank url, keeps one live id in its bundle url. */
    @Test
    public void blankUrlReloadKeepsOneLiveId() {
        WeexView view = new WeexView(Robolectric.buildActivity(Activity.class).setup().get());
        view.setLiveId("7");
        view.loadWeexPage("https://m.garbeto.com/weex/quiz.js");
        view.loadWeexPage("");
        // Lets both posted loads finish before the rendered url is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://m.garbeto.com/weex/quiz.js?liveId=7",
                ((TextView) view.getWXSDKInstance().getRootView()).getText().toString());
    }

    /** A weex page opens a user card whose fans value is empty: the card still opens, for that user. */
    @Test
    public void userCardWithAnEmptyNumberStillOpens() {
        // setUp registers only "user", so this test adds the usercard module itself.
        WXSDKEngine.registerModule("usercard", UserCardModule.class);
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", "9527");
        params.put("nickName", "主播小明");
        params.put("fans", "");
        assertTrue(WXSDKEngine.callModuleMethod(mInstance, "usercard", "showUserCard", params));
        shadowOf(Looper.getMainLooper()).idle();

        Intent card = shadowOf((Activity) mInstance.getContext()).getNextStartedActivity();
        // The card opens as an activity started from the setUp host. Its "userinfo" extra carries
        // the id as the long 9527, parsed from the string "9527".
        assertEquals(9527L, ((NewUserCardUserInfo) card.getSerializableExtra("userinfo")).u);
    }
}
