package com.youku.laifeng.lib.diff.service.liveroomcommonwidget;

import android.content.Context;

/**
 * Asks the implementer to show login, given a Context and a room id.
 */
public interface IVoteOptionAdapter {
    void ShowLoginActivity(Context context, long mRoomId);
}
