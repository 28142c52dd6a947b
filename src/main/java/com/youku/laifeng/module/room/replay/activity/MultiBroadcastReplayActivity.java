package com.youku.laifeng.module.room.replay.activity;

import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.lib.diff.service.replayroom.IMultiBroadcastReplayActivity;

/**
 * Replay of a multi-broadcast show (room type 9): the same player and header, counted and
 * commented under the multi-broadcast replay hooks.
 */
public class MultiBroadcastReplayActivity extends ReplayActivity {

    @Override
    protected void onCreateHook() {
        IMultiBroadcastReplayActivity diff = LaifengService.getService(IMultiBroadcastReplayActivity.class);
        if (diff != null) {
            diff.onCreate();
        }
    }

    @Override
    protected void onCommentClick() {
        IMultiBroadcastReplayActivity diff = LaifengService.getService(IMultiBroadcastReplayActivity.class);
        if (diff != null) {
            diff.comment();
        }
    }
}
