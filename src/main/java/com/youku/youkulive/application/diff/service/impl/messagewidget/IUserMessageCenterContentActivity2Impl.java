/*
 * Implements the message center content screen's lifecycle and click-event hooks with empty
 * bodies. Pause, resume, back clicks and report clicks therefore have no effect through this
 * class.
 */
package com.youku.youkulive.application.diff.service.impl.messagewidget;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.messagewidget.IUserMessageCenterContentActivity2;

public class IUserMessageCenterContentActivity2Impl implements IUserMessageCenterContentActivity2 {
    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onEvent_DYNAMICNOTIFY_BACK_CLICK(Context context) {
    }

    @Override
    public void onEvent_V30_MESSAGE_CLICK_DY_REPORT(Context context) {
    }

}
