package com.youku.laifeng.lib.diff.service.liveroomcommonwidget;

import android.content.Context;

/**
 * One follow-event hook, given only a Context.
 */
public interface IBroadcastEndInfoView {
    void OnEvent_ALLLIVE_FOLLOW(Context context);
}
