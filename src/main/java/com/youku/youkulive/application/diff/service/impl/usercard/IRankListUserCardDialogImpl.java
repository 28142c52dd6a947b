/*
 * Lets the rank list user card open a user's page by protocol and close the room's rank list
 * dialog.
 */
package com.youku.youkulive.application.diff.service.impl.usercard;

import android.content.Context;

import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.lib.diff.service.usercard.IRankListUserCardDialog;
import com.youku.laifeng.module.room.multibroadcast.activity.MultiBroadcastActivity;
import com.youku.youkulive.application.manager.AppProtocolManager;

/**
 * usercard module 的安装包 需要实现该service
 */
public class IRankListUserCardDialogImpl implements IRankListUserCardDialog {

    @Override
    public void jumpActivityByProtocol(Context context, String uId) {
        AppProtocolManager.jumpActivityByProtocol(context, LFProtocolUtil.getEnterUserPageProtocol(uId));
    }

    @Override
    public void dismissRankListFragment(Context context) {

        // 关闭排行榜Dialog
        if (context instanceof MultiBroadcastActivity) {
            MultiBroadcastActivity activity = (MultiBroadcastActivity) context;
            activity.dismissRankListFragment();
        }
    }
}
