/*
 * Supplies resume and pause hooks for the room report screen; both bodies are empty, so neither
 * call has any effect.
 */
package com.youku.youkulive.application.diff.service.impl.liveroomcommonwidget;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IRoomReportActivity;

public class IRoomReportActivityImpl implements IRoomReportActivity {
    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }
}
