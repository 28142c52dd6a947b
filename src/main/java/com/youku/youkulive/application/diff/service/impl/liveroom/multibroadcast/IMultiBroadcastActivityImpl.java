/*
 * Hooks for the multi-broadcast screen, called by the shared library through the
 * IMultiBroadcastActivity interface. Only teardown and the share-click event do anything; the
 * other callbacks have empty bodies.
 */
package com.youku.youkulive.application.diff.service.impl.liveroom.multibroadcast;

import android.content.Context;
import android.content.Intent;

import com.youku.laifeng.lib.diff.service.multibroadcast.IMultiBroadcastActivity;
import com.youku.youkulive.application.components.utils.UMShareUtils;
import com.youku.youkulive.application.manager.LFStatistics;

public class IMultiBroadcastActivityImpl implements IMultiBroadcastActivity {
    @Override
    public void onResume(Context context) {
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
        // Tying the share utility's cleanup to the destroy hook matches it to the screen's end of
        // life.
        UMShareUtils.release();
    }

    @Override
    public void onEvent_LIVE_ROOM_SHARE_CLICK(Context context) {
        // Records the share-button click as a named statistics event; the Context is not used.
        LFStatistics.onEvent("live_room_share_click");
    }

    @Override
    public void showBroadcastEndView() {
    }
}
