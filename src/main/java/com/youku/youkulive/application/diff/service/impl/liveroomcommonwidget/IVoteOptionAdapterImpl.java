/*
 * Implements the vote option adapter's login request with an empty body, so no login screen opens
 * from here.
 */
package com.youku.youkulive.application.diff.service.impl.liveroomcommonwidget;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IVoteOptionAdapter;

public class IVoteOptionAdapterImpl implements IVoteOptionAdapter {
    @Override
    public void ShowLoginActivity(Context context, long mRoomId) {
    }
}
