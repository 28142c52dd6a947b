/*
 * Weex module that exposes user info and sharing to JavaScript. Both methods are called off the UI
 * thread, so each posts its work to a main-looper handler. That work reads from the LiveRoomEngine
 * singleton. Work still pending when the activity is destroyed is discarded.
 */
package com.garbeto.weex.module;

import android.os.Looper;

import com.badoo.mobile.util.WeakHandler;
import com.garbeto.utils.MyLog;
import com.garbeto.weexLiveroomInterface.LiveRoomEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModule extends WXModule {

    private static final String TAG = "UserModule";

    /**
     * Posts to the main looper so the engine and share calls run on the UI thread. Both methods
     * share this handler, which lets onActivityDestroy clear all pending work at once.
     */
    WeakHandler handler = new WeakHandler(Looper.getMainLooper());

    @JSMethod(uiThread = false)
    public void getUser(final JSCallback callback){
        handler.post(new Runnable() {
            @Override
            public void run() {
                MyLog.d(TAG, "getUser");
                JSONObject userInfo = new JSONObject();
                try {
                    userInfo.put("userId", LiveRoomEngine.getInstance().getmUserInfoProvider().getUserId());
                    userInfo.put("nickName", LiveRoomEngine.getInstance().getmUserInfoProvider().getNickName());
                    userInfo.put("userIcon", LiveRoomEngine.getInstance().getmUserInfoProvider().getFaceUrl());
                    userInfo.put("isLogined", LiveRoomEngine.getInstance().getmUserInfoProvider().isLogin());
                    MyLog.i(TAG, "user info string:" + userInfo.toString());
                    callback.invoke(userInfo.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JSMethod(uiThread = false)
    public void shareWithParams(final Map<String, String> params, final JSCallback callback) {
        // Returns before anything is posted when params is null or empty.
        if (params == null || params.size() == 0) {
            MyLog.e(TAG, "share params is null");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    MyLog.d(TAG, "share begin");
                    ShareInfo shareInfo = new ShareInfo();
                    // A non-numeric "type" throws here and is caught below, so the share is
                    // skipped and an error is logged.
                    shareInfo.setParams(params);
                    LiveRoomEngine.getInstance().getShareHandler().share(mWXSDKInstance.getContext(), shareInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLog.e(TAG, "share failed");
                }
            }
        });
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // A null token removes every pending runnable and message, so nothing posted earlier runs
        // after destroy.
        handler.removeCallbacksAndMessages(null);
    }
}
