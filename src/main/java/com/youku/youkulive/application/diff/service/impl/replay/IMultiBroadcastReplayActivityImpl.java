/*
 * Turns replay-screen actions into LFStatistics events: creation logs replay_entertainment_live
 * and a comment tap logs video_replay_click_comment. The share, shop and both lifecycle hooks have
 * empty bodies. No state is held, so these calls may come in any order.
 */
package com.youku.youkulive.application.diff.service.impl.replay;

import android.app.Activity;

import com.youku.laifeng.lib.diff.service.replayroom.IMultiBroadcastReplayActivity;
import com.youku.youkulive.application.manager.LFStatistics;

public class IMultiBroadcastReplayActivityImpl implements IMultiBroadcastReplayActivity {
    @Override
    public void onCreate() {
        LFStatistics.onEvent("replay_entertainment_live");
    }

    @Override
    public void share() {

    }

    @Override
    public void comment() {
        LFStatistics.onEvent("video_replay_click_comment");
    }

    @Override
    public void shop(Activity activity, String userId, String screenId) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }
}
