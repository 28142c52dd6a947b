/*
 * Declares pause and resume hooks, each taking an Android Context.
 */
package com.youku.laifeng.lib.diff.service.usercontentwidget;

import android.content.Context;

public interface IMineActivityMethod {
    void onPause(Context context);
    void onResume(Context context);
}
