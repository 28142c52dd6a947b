/*
 * Declares resume and pause hooks; both receive an Android Context.
 */
package com.youku.laifeng.lib.diff.service.ugcwidget;

import android.content.Context;

public interface IPhotoViewerActivity2 {
    void onResume(Context context);
    void onPause(Context context);
}
