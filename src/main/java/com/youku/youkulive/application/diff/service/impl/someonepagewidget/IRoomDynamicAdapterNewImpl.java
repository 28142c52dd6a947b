/*
 * Sends one LFStatistics event, user_page_replay_type_cover_click, each time a replay-type cover
 * on the user page is clicked; nothing else is done or stored.
 */
package com.youku.youkulive.application.diff.service.impl.someonepagewidget;

import com.youku.laifeng.lib.diff.service.someonepagewidget.IRoomDynamicAdapterNew;
import com.youku.youkulive.application.manager.LFStatistics;

public class IRoomDynamicAdapterNewImpl implements IRoomDynamicAdapterNew {
    @Override
    public void onEvent_USER_PAGE_REPLAY_TYPE_COVER_CLICK() {
        LFStatistics.onEvent("user_page_replay_type_cover_click");
    }
}
