package com.youku.laifeng.lib.diff.service.liveroomcommonwidget;

import android.content.Context;

/**
 * showUserCard takes owner and master profile fields plus the room id, fs and dc. A setter and
 * getter pair handles the attention status.
 */
public interface IMultiBroadcastTopBar {
    void showUserCard(Context context, boolean userAttention, long ownerId, String ownerNickName, String ownerSign, String ownerFaceUrl, long masterId, String masterNickName, long roomId, long fs, long dc);
    void setAttentionStatus(Context context, boolean isAttention);
    boolean getAttentionStatus(Context context);
}
