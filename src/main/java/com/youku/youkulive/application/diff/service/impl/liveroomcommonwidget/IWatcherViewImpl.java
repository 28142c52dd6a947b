/*
 * Maps the watcher view's click and follow callbacks to statistics events. Three methods send a
 * fixed event name, while the consume-popup and follow hooks have empty bodies.
 */
package com.youku.youkulive.application.diff.service.impl.liveroomcommonwidget;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IWatcherView;
import com.youku.youkulive.application.manager.LFStatistics;

public class IWatcherViewImpl implements IWatcherView {
    @Override
    public void ShowPopConsumeActivity(Context context, long mRoomId, long mActorId) {
    }



    @Override
    public void OnEvent_ROOM_ATTENTION(Context context) {
        // Sent when the viewer follows from the room; as in the other event methods, the Context
        // is ignored.
        LFStatistics.onEvent("room_attention");
    }

    @Override
    public void OnEvent_ROOM_ANCHOR_PEOPLE_NUM_CLICK(Context context) {
        LFStatistics.onEvent("room_anchor_people_num_click");
    }

    @Override
    public void OnEvent_ROOM_ANCHOR_ICON_CLICK(Context context) {
        LFStatistics.onEvent("room_anchor_icon_click");
    }

    @Override
    public void OnEvent_ALLLIVE_FOLLOW(Context context) {

    }

}
