/*
 * Replay screen hooks: create, share, comment, pause and resume, plus shop taking an Activity and
 * two string ids.
 */
package com.youku.laifeng.lib.diff.service.replayroom;

import android.app.Activity;

public interface IMultiBroadcastReplayActivity {
    void onCreate();
    void share();
    void comment();
    void shop(Activity activity, String userId, String screenId);
    void onPause(Activity activity);
    void onResume(Activity activity);
}
