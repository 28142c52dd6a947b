/*
 * Reports clicks on the room's anchor activity banner to the app's statistics manager under a
 * fixed event name; the Context argument goes unused.
 */
package com.youku.youkulive.application.diff.service.impl.liveroomcommonwidget;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IAdBannerView;
import com.youku.youkulive.application.manager.LFStatistics;

public class IAdBannerViewImpl implements IAdBannerView {
    @Override
    public void OnEvent_ROOM_ANCHOR_ACTIVITY_CLICK(Context context) {
        LFStatistics.onEvent("room_anchor_activity_click");
    }
}
