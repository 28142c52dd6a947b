/*
 * Opens the ranking-list user card dialog for an actor when the shared library asks to show one.
 */
package com.youku.youkulive.application.diff.service.impl.liveroomcommonwidget;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IActorListFragment;
import com.youku.laifeng.usercard.live.landscape.ui.RankListUserCardDialog;

public class IActorListFragmentImpl implements IActorListFragment {
    @Override
    public void showUserCard(Context context, long mRoomId, long mActorId, boolean isReplayOrPrivateChat) {
        // The context must be a FragmentActivity because the dialog is shown through its support
        // fragment manager. Both ids are passed on as decimal strings, so room 1024 becomes
        // "1024".
        RankListUserCardDialog.showDialog(((FragmentActivity) context).getSupportFragmentManager(), String.valueOf(mRoomId), String.valueOf(mActorId), isReplayOrPrivateChat);
    }
}
