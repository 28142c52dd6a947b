/*
 * Declares resume and pause hooks, each given an Android Context.
 */
package com.youku.laifeng.lib.diff.service.someonepagewidget;

import android.content.Context;

public interface IPublicNumberPageActivity {
    void onResume(Context context);
    void onPause(Context context);
}
