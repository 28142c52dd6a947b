/*
 * Declares resume and pause hooks, each given an Android Context.
 */
package com.youku.laifeng.lib.diff.service.usercard;

import android.content.Context;

public interface INewUserCardActivity {
    void onResume(Context context);
    void onPause(Context context);
}
