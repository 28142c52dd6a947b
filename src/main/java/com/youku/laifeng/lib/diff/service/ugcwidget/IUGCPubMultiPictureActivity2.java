/*
 * Resume and pause hooks plus lunchHome, taking a Context, an int action type, an external string
 * and a foreground flag.
 */
package com.youku.laifeng.lib.diff.service.ugcwidget;

import android.content.Context;

public interface IUGCPubMultiPictureActivity2 {
    void onResume(Context context);
    void onPause(Context context);
    void lunchHome(Context context, int start_action_type, String start_action_external,boolean isforeground);
}
