package com.youku.laifeng.lib.diff.service.liveroomcommonwidget;

import android.content.Context;

/**
 * showUserCard takes a Context, room and actor ids, and a replay-or-private-chat flag.
 */
public interface IActorListFragment {
    void showUserCard(Context context, long mRoomId, long mActorId, boolean isReplayOrPrivateChat);
}
