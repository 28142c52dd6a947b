/*
 * Reads the signed-in user's noble level from the user data API with one GET and stores it in
 * UserInfo when the reply is usable.
 */
package com.youku.youkulive.application.manager;

import android.text.TextUtils;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baseutil.utils.MyLog;

import org.json.JSONObject;

/**
 * 拉取当前登录用户的等级（贵族等级），写回 UserInfo。
 */
public class LevelProxy {

    private static final String TAG = "LevelProxy";
    private static LevelProxy sInstance;

    public static synchronized LevelProxy getInstance() {
        if (sInstance == null) {
            sInstance = new LevelProxy();
        }
        return sInstance;
    }

    public void fetchLevel() {
        final String userId = UserInfo.getInstance().getUserID();
        // No request without a user: an empty id or 0 returns at once.
        if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
            return;
        }
        // Asynchronous; fetchLevel returns before the level is written.
        LFHttpClient.getInstance().get(null, RestAPI.getInstance().LF_USER_DATA_GET,
                new LFHttpClient.ParamsBuilder().add("uid", userId).build(),
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        // A failed or empty reply leaves the stored level unchanged.
                        if (!response.isSuccess() || TextUtils.isEmpty(response.response)) {
                            return;
                        }
                        try {
                            JSONObject data = new JSONObject(response.response);
                            // A reply without nobleLevel gives null and changes nothing.
                            String level = data.optString("nobleLevel", null);
                            // The user may have switched while the request ran, so a reply for
                            // another id is dropped.
                            if (level != null && userId.equals(UserInfo.getInstance().getUserID())) {
                                UserInfo.getInstance().getUserInfo().setNobleLevel(level);
                            }
                        } catch (Exception e) {
                            // Bad JSON is only logged and the level keeps its old value.
                            MyLog.e(TAG, "level parse failed: " + e);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        MyLog.e(TAG, "fetch level failed: " + response.responseMessage);
                    }
                });
    }
}
