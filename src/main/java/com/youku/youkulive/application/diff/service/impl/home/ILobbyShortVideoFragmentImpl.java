/*
 * Reports a short-video item click by logging a marker and sending the statistics event
 * "videoclick_pv".
 */
package com.youku.youkulive.application.diff.service.impl.home;

import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lib.diff.service.lobby.home.ILobbyShortVideoFragment;
import com.youku.youkulive.application.manager.LFStatistics;

public class ILobbyShortVideoFragmentImpl implements ILobbyShortVideoFragment {

    private static final String TAG = "ILobbyShortVideoFragmen";

    @Override
    public void short_video_item_click() {
        // The log text and the event name both differ from the method name, so search by these
        // exact strings.
        MyLog.e(TAG, "- shot_video_item_click -");
        LFStatistics.onEvent("videoclick_pv");
    }
}
