package com.youku.laifeng.lib.diff.service.messagewidget;

import android.content.Context;

/**
 * Pause and resume hooks plus two click events, all given only a Context.
 */
public interface IUserMessageCenterContentActivity2 {
    void onPause(Context context);
    void onResume(Context context);
    void onEvent_DYNAMICNOTIFY_BACK_CLICK(Context context);
    void onEvent_V30_MESSAGE_CLICK_DY_REPORT(Context context);
}
