/*
 * Fetches the signed-in user's profile asynchronously with tag "att" and parses the JSON into a
 * BeanUserInfo. The profile is installed as the shared UserInfo only if its id still matches the
 * login manager's current id. LFLoginManager calls this right after login with a null activity,
 * and subscribers learn of the new profile from the refresh event, since the method returns
 * nothing.
 */
package com.youku.youkulive.usercenter;

import android.app.Activity;

import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.youkulive.passport.LFLoginManager;

import de.greenrobot.event.EventBus;

/**
 * Loads the signed-in user's live profile (coins, level, avatar) into UserInfo; Login_Refresh_Event
 * tells that it is set.
 */
public class YKLUserEntry {

    private static final String TAG = "YKLUserEntry";

    public static void requestUserInfo(Activity activity) {
        // The call returns at once; the outcome arrives later in one of the two listener methods.
        LFHttpClient.getInstance().getAsync(activity, RestAPI.getInstance().LF_GET_USER_DATA_WITH_TAB,
                new LFHttpClient.ParamsBuilder().add("tag", "att").build(),
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        // A failed response keeps the profile stub written at login, and no event
                        // is posted.
                        if (!response.isSuccess()) {
                            MyLog.e(TAG, "requestUserInfo failed: " + response.responseMessage);
                            return;
                        }
                        BeanUserInfo info = FastJsonTools.deserialize(response.responseData, BeanUserInfo.class);
                        // an answer for an account signed out since is dropped
                        if (info != null && info.getId().equals(LFLoginManager.getInstance().getYkUid())) {
                            // Replacing the whole object drops the id-and-name stub from login and
                            // adds the coins, level and avatar.
                            UserInfo.getInstance().setUserInfo(info);
                            EventBus.getDefault().post(new LoginEvent.Login_Refresh_Event());
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        // Errors are only logged; there is no retry and no event.
                        MyLog.e(TAG, "requestUserInfo error: " + response.responseMessage);
                    }
                });
    }
}
