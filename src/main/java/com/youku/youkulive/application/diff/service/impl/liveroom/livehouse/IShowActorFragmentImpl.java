/*
 * Sends actor-side live-room statistics. Share and private-chat clicks go to LFStatistics under
 * the same event names the viewer fragment uses, so the two sides cannot be told apart by event
 * name.
 */
package com.youku.youkulive.application.diff.service.impl.liveroom.livehouse;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.livehouse.IShowActorFragment;
import com.youku.youkulive.application.manager.LFStatistics;

public class IShowActorFragmentImpl implements IShowActorFragment {

    @Override
    public void onEvent_LIVE_ROOM_SHARE_CLICKL(Context context) {
        LFStatistics.onEvent("live_room_share_click");
    }

    @Override
    public void onEvent_ROOM_CLICK_PRIVATE_CHAT(Context context) {
        LFStatistics.onEvent("room_click_private_chat");
    }
}
