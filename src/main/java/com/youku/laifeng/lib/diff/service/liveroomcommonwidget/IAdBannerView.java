package com.youku.laifeng.lib.diff.service.liveroomcommonwidget;

import android.content.Context;

/**
 * One event hook for an activity click, given a Context.
 */
public interface IAdBannerView {
    void OnEvent_ROOM_ANCHOR_ACTIVITY_CLICK(Context context);
}
