/*
 * Sends viewer-side live-room statistics. Entering any room, switching rooms up or down, sharing,
 * praising and opening private chat each map to one fixed LFStatistics event name, and the context
 * argument is never read.
 */
package com.youku.youkulive.application.diff.service.impl.liveroom.livehouse;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.livehouse.IShowViewerFragment;
import com.youku.youkulive.application.manager.LFStatistics;

public class IShowViewerFragmentImpl implements IShowViewerFragment {
    @Override
    public void onEvent_APP_ENTER_ROOM_ALL(Context context) {
        LFStatistics.onEvent("app_enter_room_all");
    }

    @Override
    public void onEvent_APP_ROOM_UP_DOWN_SWITCH(Context context) {
        LFStatistics.onEvent("app_room_up_down_switch");
    }

    @Override
    public void onEvent_LIVE_ROOM_SHARE_CLICK(Context context) {
        LFStatistics.onEvent("live_room_share_click");
    }

    /**
     * Button praise and screen praise report separate names, room_screen_btn_praise and
     * room_screen_praise, so the two praise paths are counted separately.
     */
    @Override
    public void onEvent_ROOM_SCREEN_BTN_PRAISE(Context context) {
        LFStatistics.onEvent("room_screen_btn_praise");
    }

    @Override
    public void onEvent_ROOM_CLICK_PRIVATE_CHAT(Context context) {
        LFStatistics.onEvent("room_click_private_chat");
    }

    @Override
    public void onEvent_ROOM_SCREEN_PRAISE(Context context) {
        LFStatistics.onEvent("room_screen_praise");
    }
}
