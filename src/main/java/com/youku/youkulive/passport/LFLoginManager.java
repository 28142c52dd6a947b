package com.youku.youkulive.passport;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.usercenter.passport.api.Passport;
import com.youku.usercenter.passport.result.UserInfo;
import com.youku.youkulive.usercenter.YKLUserEntry;

import de.greenrobot.event.EventBus;

/**
 * The app's view of the sign-in: login state, the current account and its tokens, and starting
 * the login screen (optionally with something to do once signed in).
 */
public class LFLoginManager {

    public static final int REQUEST_CODE_LOGIN = 0x1101;

    private static LFLoginManager sInstance;

    private Runnable mAfterLogin;

    public static synchronized LFLoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LFLoginManager();
        }
        return sInstance;
    }

    public void init(final Application app) {
        Passport.init(app);
        Passport.setLoginCallback(new Passport.LoginCallback() {
            @Override
            public void onLogin(UserInfo userInfo) {
                // the device's record of the signed-in account, read by the rooms
                LoginDBInfo.UserInfo record = new LoginDBInfo.UserInfo();
                record.mUserID = Long.parseLong(userInfo.mYoukuUid);
                record.mUserName = userInfo.mNickName;
                record.mUserType = LoginDBInfo.USER_TYPE_LOGIN;
                LoginDBInfo.getInstance(app).saveLoginInfo(record);
                // the user's data: id and name before the login event goes out, the rest (coins,
                // level) when the server answers (Login_Refresh_Event)
                BeanUserInfo me = new BeanUserInfo();
                me.setId(userInfo.mYoukuUid);
                me.setNickName(userInfo.mNickName);
                com.youku.laifeng.baselib.support.model.UserInfo.getInstance().setUserInfo(me);
                YKLUserEntry.requestUserInfo(null);
                // web pages that asked for the login (LoginJSBridge) hear it
                app.sendBroadcast(new Intent("com.youku.action.LOGIN").setPackage(app.getPackageName()));
                Runnable afterLogin = mAfterLogin;
                mAfterLogin = null;
                if (afterLogin != null) {
                    afterLogin.run();
                }
            }

            @Override
            public void onLogout() {
                LoginDBInfo.getInstance(app).clearLoginInfo();
                com.youku.laifeng.baselib.support.model.UserInfo.getInstance().clear();
                app.sendBroadcast(new Intent("com.youku.action.LOGOUT").setPackage(app.getPackageName()));
                EventBus.getDefault().post(new LoginEvent.Logout_Change_Event());
                mAfterLogin = null;
            }
        });
    }

    public boolean isLogin() {
        return Passport.isLogin();
    }

    public String getYkUid() {
        UserInfo info = Passport.getUserInfo();
        return info != null && info.mYoukuUid != null ? info.mYoukuUid : "";
    }

    public String getNickName() {
        UserInfo info = Passport.getUserInfo();
        return info != null && info.mNickName != null ? info.mNickName : "";
    }

    public String getSToken() {
        return Passport.getSToken();
    }

    public String getYktk() {
        return Passport.getYktk();
    }

    public void gotoLogin(Context context) {
        gotoLogin(context, null);
    }

    /**
     * Opens the login screen; afterLogin runs once the user has signed in.
     */
    public void gotoLogin(Context context, Runnable afterLogin) {
        mAfterLogin = afterLogin;
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(Passport.getLoginIntent(context), REQUEST_CODE_LOGIN);
        } else {
            Passport.startLoginActivity(context);
        }
    }

    /**
     * The login screen's result: backing out drops the pending after-login action.
     */
    public void handleLoginResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_LOGIN && resultCode != Activity.RESULT_OK) {
            mAfterLogin = null;
        }
    }
}
