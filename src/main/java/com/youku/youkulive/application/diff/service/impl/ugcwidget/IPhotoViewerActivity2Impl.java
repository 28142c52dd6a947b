/*
 * Supplies the photo viewer's resume and pause callbacks with empty bodies; neither method reads
 * its context or changes any state.
 */
package com.youku.youkulive.application.diff.service.impl.ugcwidget;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.ugcwidget.IPhotoViewerActivity2;

public class IPhotoViewerActivity2Impl implements IPhotoViewerActivity2 {
    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }
}
