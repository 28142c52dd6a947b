/*
 * All three hooks of the multi-picture publish screen are empty here, including the home launch,
 * so none reads its arguments or starts anything.
 */
package com.youku.youkulive.application.diff.service.impl.ugcwidget;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.ugcwidget.IUGCPubMultiPictureActivity2;

public class IUGCPubMultiPictureActivity2Impl implements IUGCPubMultiPictureActivity2 {
    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    /**
     * The action type, external value and foreground flag are ignored, and no screen is opened.
     */
    @Override
    public void lunchHome(Context context, int start_action_type,
                          String start_action_external,boolean isforeground) {

    }
}
