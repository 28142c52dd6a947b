package com.youku.laifeng.lib.diff.service.livehouse;

import android.content.Context;

/**
 * Only resume and pause hooks, each given a Context.
 */
public interface IImageSelectorActivity {
    void onResume(Context context);
    void onPause(Context context);
}
