/*
 * Backs the multi-broadcast top bar: showing the owner's user card, and reading or writing the
 * follow status. The card path packs the caller's flat arguments into one bean and hands it to the
 * owner card dialog. The attention calls forward to the hosting MultiBroadcastActivity, which
 * holds that state. All three methods cast the given Context to an activity type, so they only
 * work when called from the matching activity.
 */
package com.youku.youkulive.application.diff.service.impl.liveroomcommonwidget;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IMultiBroadcastTopBar;
import com.youku.laifeng.module.room.multibroadcast.activity.MultiBroadcastActivity;
import com.youku.laifeng.usercard.live.landscape.bean.RoomInfoToOwnerUserCardBean;
import com.youku.laifeng.usercard.live.landscape.ui.OwnerUserCardDialog;

public class IMultiBroadcastTopBarImpl implements IMultiBroadcastTopBar {
    @Override
    public void showUserCard(Context context, boolean userAttention, long ownerId, String ownerNickName, String ownerSign, String ownerFaceUrl, long masterId, String masterNickName, long roomId, long fs, long dc) {
        // Every argument, including fs and dc, is copied field by field unchanged, so the dialog
        // sees the same values the top bar passed.
        RoomInfoToOwnerUserCardBean roomInfoToOwnerUserCardBean = new RoomInfoToOwnerUserCardBean();
        roomInfoToOwnerUserCardBean.userAttention = userAttention;
        roomInfoToOwnerUserCardBean.ownerId = ownerId;
        roomInfoToOwnerUserCardBean.ownerNickName = ownerNickName;
        roomInfoToOwnerUserCardBean.ownerSign = ownerSign;
        roomInfoToOwnerUserCardBean.ownerFaceUrl = ownerFaceUrl;
        roomInfoToOwnerUserCardBean.masterId = masterId;
        roomInfoToOwnerUserCardBean.masterNickName = masterNickName;
        roomInfoToOwnerUserCardBean.roomId = roomId;
        roomInfoToOwnerUserCardBean.fs = fs;
        roomInfoToOwnerUserCardBean.dc = dc;
        // The context must be a FragmentActivity, since the dialog is attached through its support
        // fragment manager.
        OwnerUserCardDialog.showDialog(((FragmentActivity) context).getSupportFragmentManager(), roomInfoToOwnerUserCardBean);
    }

    /**
     * The follow state is stored on the activity rather than here; this class keeps no fields.
     */
    @Override
    public void setAttentionStatus(Context context, boolean isAttention) {
        ((MultiBroadcastActivity) context).setAttentionStatus(isAttention);
    }

    @Override
    public boolean getAttentionStatus(Context context) {
        // Reads back whatever the activity currently holds, so a setAttentionStatus call made
        // through this class is visible here.
        return ((MultiBroadcastActivity) context).getAttentionStatus();
    }
}
