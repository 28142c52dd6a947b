package com.youku.laifeng.lib.diff.service.liveroomcommonwidget;

import android.content.Context;

/**
 * Only resume and pause hooks, each given a Context.
 */
public interface IRoomReportActivity {
    void onResume(Context context);
    void onPause(Context context);
}
