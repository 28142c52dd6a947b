/*
 * Declares resume and pause hooks, each taking an Android Context.
 */
package com.youku.laifeng.lib.diff.service.ugcwidget;

import android.content.Context;

public interface ICameraPhotoPreviewViewerActivity {
    void onResume(Context context);
    void onPause(Context context);
}
