/*
 * Logs a list item click under the visit history item event name, so clicks from both screens are
 * recorded as the same event.
 */
package com.youku.youkulive.application.diff.service.impl.usercontentwidget;

import com.youku.laifeng.lib.diff.service.usercontentwidget.IMyAttentionListAdapter;
import com.youku.youkulive.application.manager.LFStatistics;

public class IMyAttentionListAdapterImpl implements IMyAttentionListAdapter {
    @Override
    public void itemClick() {
        LFStatistics.onEvent("home_tab_me_history_content_item_click");
    }
}
