/*
 * Process-wide holder for three host callbacks: the host sets them on the single instance and the
 * component reads them back later. Every getter returns null until its setter has run, and a later
 * set simply replaces the earlier object.
 */
package com.garbeto.weexLiveroomInterface;

/**
 * Weex 直播组件取宿主能力的入口：当前用户、分享和网络环境，由宿主应用启动时设置。
 */
public class LiveRoomEngine {

    private static LiveRoomEngine sInstance;

    private UserInfoProvider mUserInfoProvider;
    private ShareHandler mShareHandler;
    private AppEnvironmentHandler mAppEnvHandler;

    /**
     * Creates the one instance on first use; the class lock keeps two first callers from making
     * two.
     */
    public static synchronized LiveRoomEngine getInstance() {
        if (sInstance == null) {
            sInstance = new LiveRoomEngine();
        }
        return sInstance;
    }

    public UserInfoProvider getmUserInfoProvider() {
        return mUserInfoProvider;
    }

    public void setUserInfoProvider(UserInfoProvider provider) {
        mUserInfoProvider = provider;
    }

    public ShareHandler getShareHandler() {
        return mShareHandler;
    }

    public void setShareHandler(ShareHandler handler) {
        mShareHandler = handler;
    }

    public AppEnvironmentHandler getAppEnvHandler() {
        return mAppEnvHandler;
    }

    public void setAppEnvHandler(AppEnvironmentHandler handler) {
        mAppEnvHandler = handler;
    }
}
