/*
 * Wraps an Android Application and publishes both it and this wrapper through static fields, so
 * other code can reach them without a Context. The constructor stores both, creates the public
 * message manager, and starts a background task that builds the animation resource manager. The
 * remaining methods check the stored login record, check network connectivity (showing a toast on
 * failure), and measure the display.
 */
package com.youku.youkulive.application;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Display;
import android.view.WindowManager;

import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.ugc.animation.AnimationResourceManager;
import com.youku.youkulive.application.ugc.PubMessageManager;

public class LiveBaseApplication {

    private final static String TAG = "LiveBaseApplication";

    /**
     * Both statics are written only by the constructor, so the getters return null until an
     * instance exists, and a later construction replaces the earlier values.
     */
    private static Application mInstance = null;
    private static LiveBaseApplication mAppInstance = null;
    public static String sNeedOpenRoom = "";
    public static int sNeedOpenRoomtype = 0;
    public static long sRoomID = 0;
    private PubMessageManager mPublicMessageManager;
    /**
     * This field is assigned on the AsyncTask's worker thread, so it can still be null for a while
     * after the constructor returns.
     */
    private AnimationResourceManager mAnimationResourceManager = null;


    public LiveBaseApplication(Application app) {
        mInstance = app;
        mAppInstance = this;
        mPublicMessageManager = new PubMessageManager(mInstance);
        // execute() returns immediately, so construction does not wait for the animation resources
        // to be built.
        new InitFrameResourceTask().execute();
    }

    private void initAnimationResource() {
        mAnimationResourceManager = new AnimationResourceManager();
    }


    public static Application getApplication() {
        return mInstance;
    }

    public static LiveBaseApplication getInstance() {
        return mAppInstance;
    }

    private class InitFrameResourceTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            initAnimationResource();
            return true;
        }
    }

    public boolean isLoginUser() {
        try {
            LoginDBInfo.UserInfo u = LoginDBInfo.getInstance(mInstance).isAnyLoginInfo();
            // Only mUserType 2 counts as logged in, so a null record or any other type, including
            // 1, gives false.
            return ((u != null) && (u.mUserType != 1) && (u.mUserType == 2));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns whether a network is connected. When there is none it logs the failure and shows a
     * centred toast through YKLiveApplication's instance rather than mInstance.
     */
    public boolean CanUserNet() {
        boolean isOK = NetWorkUtil.isNetworkConnected(mInstance);
        if (!isOK) {
            MyLog.e(TAG, "network can't use");
            ToastUtil.showCenterToast(YKLiveApplication.getInstance(), "网络连接失败，请稍后重试");
            return false;
        }
        return true;
    }


    /**
     * Takes the smaller side of the default display, so the result does not depend on orientation.
     * For example, 1080x1920 and 1920x1080 both give 1080.
     */
    public int getSmallestScreenDimension() {
        WindowManager windowManager = (WindowManager)mInstance.getSystemService(Context.WINDOW_SERVICE);//返回WindowManager的实例，用来控制系统的windows
        Display display = windowManager.getDefaultDisplay();//得到系统当前默认的显示设备
        int screenwidth = display.getWidth();//得到它的宽度
        int screenheight = display.getHeight();//得到它的高度

        return Math.min(screenwidth, screenheight);
    }


    public PubMessageManager getPublicMessageManager() {
        return mPublicMessageManager;
    }
}
