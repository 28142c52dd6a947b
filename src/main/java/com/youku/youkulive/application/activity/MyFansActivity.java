/*
 * Reuses the whole list screen with the fans endpoint, a fans title and the fans tracking calls.
 */
package com.youku.youkulive.application.activity;

import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.lib.diff.service.usercontentwidget.IMyFansActivity;

/**
 * The users who follow someone (lf://myfans, extras UserID and intent.user.nickname), shown and
 * followed back as in MyAttentionActivity.
 */
public class MyFansActivity extends MyAttentionActivity {

    @Override
    protected String title(String nickName) {
        return nickName + "的粉丝";
    }

    @Override
    protected String listUrl() {
        return RestAPI.getInstance().LF_FANS_LIST_GET;
    }

    /**
     * Row clicks are reported to the fans tracking service instead of the follow-list one.
     */
    @Override
    protected void onItemHook() {
        LaifengService.getService(IMyFansActivity.class).itemClick();
    }

    /**
     * Only follows are reported; unfollowing from this list sends no tracking call.
     */
    @Override
    protected void onFollowHook(boolean follow) {
        if (follow) {
            LaifengService.getService(IMyFansActivity.class).attentionClick();
        }
    }
}
