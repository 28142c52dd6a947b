package com.youku.laifeng.lib.diff.service.liveroomcommonwidget;

import android.content.Context;

/**
 * One call that shows a consume view for a room and actor, plus four event hooks that take only a
 * Context.
 */
public interface IWatcherView {
    void ShowPopConsumeActivity(Context context, long mRoomId, long mActorId);
    void OnEvent_ROOM_ATTENTION(Context context);
    void OnEvent_ROOM_ANCHOR_PEOPLE_NUM_CLICK(Context context);
    void OnEvent_ROOM_ANCHOR_ICON_CLICK(Context context);
    void OnEvent_ALLLIVE_FOLLOW(Context context);
}
