/*
 * Supplies empty hooks for the actor live-house activity's resume, pause, destroy and
 * activity-result callbacks, so calling them has no effect and none of the arguments are used.
 */
package com.youku.youkulive.application.diff.service.impl.liveroom.livehouse;

import android.content.Context;
import android.content.Intent;

import com.youku.laifeng.lib.diff.service.livehouse.IActorLiveHouseActivity;

public class IActorLiveHouseActivityImpl  implements IActorLiveHouseActivity {
    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }
}
