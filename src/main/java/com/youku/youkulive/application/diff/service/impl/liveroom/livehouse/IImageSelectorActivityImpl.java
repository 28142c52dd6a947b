/*
 * Gives the image selector activity resume and pause hooks that do nothing, and the passed context
 * is ignored.
 */
package com.youku.youkulive.application.diff.service.impl.liveroom.livehouse;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.livehouse.IImageSelectorActivity;

public class IImageSelectorActivityImpl implements IImageSelectorActivity {
    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }
}
