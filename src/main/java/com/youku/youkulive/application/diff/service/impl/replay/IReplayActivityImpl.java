/*
 * Logs replay-screen events through LFStatistics, sending replay_personal_live on creation and
 * video_replay_click_comment on a comment tap. It also calls UMShareUtils.release on destroy,
 * while pause and resume do nothing.
 */
package com.youku.youkulive.application.diff.service.impl.replay;

import android.app.Activity;

import com.youku.laifeng.lib.diff.service.replayroom.IReplayActivity;
import com.youku.youkulive.application.components.utils.UMShareUtils;
import com.youku.youkulive.application.manager.LFStatistics;

public class IReplayActivityImpl implements IReplayActivity {
    @Override
    public void onCreate() {
        LFStatistics.onEvent("replay_personal_live");
    }

    /**
     * This comment event string matches the one in the multi-broadcast replay class, so comment
     * taps from both screens count under one key.
     */
    @Override
    public void comment() {
        LFStatistics.onEvent("video_replay_click_comment");
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onDestroy() {
        UMShareUtils.release();
    }
}
