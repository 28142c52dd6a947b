package com.youku.youkulive.usercenter;

import android.app.Activity;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;

/**
 * Loads the signed-in user's live profile (coins, level, avatar) into UserInfo.
 */
public class YKLUserEntry {

    private static final String TAG = "YKLUserEntry";

    public static void requestUserInfo(Activity activity) {
        LFHttpClient.getInstance().getAsync(activity, RestAPI.getInstance().LF_GET_USER_DATA_WITH_TAB,
                new LFHttpClient.ParamsBuilder().add("tag", "att").build(),
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        if (!response.isSuccess()) {
                            MyLog.e(TAG, "requestUserInfo failed: " + response.responseMessage);
                            return;
                        }
                        BeanUserInfo info = FastJsonTools.deserialize(response.responseData, BeanUserInfo.class);
                        if (info != null) {
                            UserInfo.getInstance().setUserInfo(info);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        MyLog.e(TAG, "requestUserInfo error: " + response.responseMessage);
                    }
                });
    }
}
