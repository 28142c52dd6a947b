/*
 * Backs the user page's service hooks. Two taps become LFStatistics events, follow changes are
 * passed on to RongCloudProxy, and onDestroy calls UMShareUtils.release. The lifecycle and
 * activity-result hooks are empty, so only these four methods have an effect.
 */
package com.youku.youkulive.application.diff.service.impl.someonepagewidget;

import android.content.Context;
import android.content.Intent;

import com.youku.laifeng.lib.diff.service.someonepagewidget.IUserPageActivity;
import com.youku.laifeng.messagesupport.rongcloud.RongCloudProxy;
import com.youku.youkulive.application.components.utils.UMShareUtils;
import com.youku.youkulive.application.manager.LFStatistics;

public class IUserPageActivityImpl implements IUserPageActivity {
    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onDestroy() {
        UMShareUtils.release();
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onEvent_ME_PAGE_ATTENTION(Context context) {
        LFStatistics.onEvent("me_page_attention");
    }

    @Override
    public void rongCloudAPI_updateRelationIMExtra(String mTargetUserId, int isFollow) {
        // String.valueOf returns a non-null String unchanged, but a null id becomes the text
        // "null", and that text is what the proxy then receives; isFollow is passed through as
        // given.
        RongCloudProxy.getProxy().updateRelationIMExtra(String.valueOf(mTargetUserId), isFollow);
    }

    @Override
    public void onEvent_USER_PAGE_SWITCH_MULTI_PIC(Context context) {
        LFStatistics.onEvent("user_page_switch_multi_pic");

    }
}
