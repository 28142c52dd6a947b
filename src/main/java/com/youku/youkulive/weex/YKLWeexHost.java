/*
 * Hands the app's sign-in state, profile, sharing and server environment to the LiveRoomEngine
 * singleton through three anonymous handlers. Each handler reads app state when it is called, so a
 * later sign-in or sign-out is seen without installing again.
 */
package com.youku.youkulive.weex;

import android.app.Activity;
import android.content.Context;

import com.garbeto.weex.module.ShareInfo;
import com.garbeto.weexLiveroomInterface.AppEnvironmentHandler;
import com.garbeto.weexLiveroomInterface.LiveRoomEngine;
import com.garbeto.weexLiveroomInterface.ShareHandler;
import com.garbeto.weexLiveroomInterface.UserInfoProvider;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.lib.diff.service.common.IShare;
import com.youku.youkulive.passport.LFLoginManager;
import com.youku.youkulive.utils.EnvConfig;

/**
 * 把应用的登录状态、用户资料、分享和网络环境交给 Weex 直播组件（LiveRoomEngine）。
 */
public class YKLWeexHost {

    private static final String TAG = "YKLWeexHost";

    public static void install() {
        LiveRoomEngine engine = LiveRoomEngine.getInstance();
        engine.setUserInfoProvider(new UserInfoProvider() {
            @Override
            public boolean isLogin() {
                return LFLoginManager.getInstance().isLogin();
            }

            @Override
            public String getUserId() {
                // When signed out, the id, nickname and face url all come back as empty strings.
                return isLogin() ? UserInfo.getInstance().getUserID() : "";
            }

            @Override
            public String getNickName() {
                BeanUserInfo u = UserInfo.getInstance().getUserInfo();
                // The bean is fetched first but read only after the sign-in check, so a signed-out
                // call never touches its fields.
                return isLogin() ? u.getNickName() : "";
            }

            @Override
            public String getFaceUrl() {
                BeanUserInfo u = UserInfo.getInstance().getUserInfo();
                return isLogin() ? u.getFaceUrl() : "";
            }
        });
        engine.setShareHandler(new ShareHandler() {
            @Override
            public void share(Context context, ShareInfo shareInfo) {
                // getService throws IllegalStateException when no registry is registered
                // (LaifengServiceTest checks this), so the null check below covers a registry that
                // has no IShare.
                IShare share = LaifengService.getService(IShare.class);
                // The share call needs an Activity. A plain Context, like missing info or a
                // missing service, is logged and dropped, and no share is shown.
                if (share == null || !(context instanceof Activity) || shareInfo == null) {
                    MyLog.e(TAG, "share unavailable");
                    return;
                }
                LFShare lfShare = new LFShare();
                // Weex title text, description, url and thumbnail map to LFShare title, content,
                // jumpUrl and coverUrl; shareType passes through unchanged.
                lfShare.title = shareInfo.getTitleText();
                lfShare.content = shareInfo.getDescText();
                lfShare.jumpUrl = shareInfo.getUrl();
                lfShare.coverUrl = shareInfo.getThumbnailUrl();
                share.share((Activity) context, shareInfo.shareType, lfShare);
            }
        });
        engine.setAppEnvHandler(new AppEnvironmentHandler() {
            @Override
            public int getNetworkEnv() {
                // DAILY maps to 0, PRE to 1, and every other mode to 2.
                switch (EnvConfig.getEnvMode()) {
                    case EnvConfig.DAILY:
                        return 0;
                    case EnvConfig.PRE:
                        return 1;
                    default:
                        return 2;
                }
            }
        });
    }
}
