/*
 * Hooks for create, comment, pause, resume and destroy; only pause and resume take an Activity.
 */
package com.youku.laifeng.lib.diff.service.replayroom;

import android.app.Activity;

public interface IReplayActivity {
    void onCreate();
    void comment();
    void onPause(Activity activity);
    void onResume(Activity activity);
    void onDestroy();
}
