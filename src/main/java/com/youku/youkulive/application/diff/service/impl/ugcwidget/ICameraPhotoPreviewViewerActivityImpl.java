/*
 * Implements the camera photo preview viewer's resume and pause hooks as no-ops, so calling either
 * with any context has no effect.
 */
package com.youku.youkulive.application.diff.service.impl.ugcwidget;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.ugcwidget.ICameraPhotoPreviewViewerActivity;

public class ICameraPhotoPreviewViewerActivityImpl implements ICameraPhotoPreviewViewerActivity {
    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }
}
