/*
 * Hooks into the viewer live-house activity lifecycle. Only onDestroy acts, calling
 * UMShareUtils.release() when the activity is destroyed, while the resume, pause and
 * activity-result callbacks are empty.
 */
package com.youku.youkulive.application.diff.service.impl.liveroom.livehouse;

import android.content.Context;
import android.content.Intent;

import com.youku.laifeng.lib.diff.service.livehouse.IViewerLiveHouseActivity;
import com.youku.youkulive.application.components.utils.UMShareUtils;

public class IViewerLiveHouseActivityImpl implements IViewerLiveHouseActivity {
    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onDestroy() {
        UMShareUtils.release();
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }
}
