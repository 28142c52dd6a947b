/*
 * Gives the broadcast-end info view a follow-event callback whose body is empty, so the call has
 * no effect here.
 */
package com.youku.youkulive.application.diff.service.impl.liveroomcommonwidget;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IBroadcastEndInfoView;

public class IBroadcastEndInfoViewImpl implements IBroadcastEndInfoView {
    @Override
    public void OnEvent_ALLLIVE_FOLLOW(Context context) {
    }
}
