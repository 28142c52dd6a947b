/*
 * Sends one LFStatistics event for each visit history item click; the attention list adapter sends
 * the same event name.
 */
package com.youku.youkulive.application.diff.service.impl.usercontentwidget;

import com.youku.laifeng.lib.diff.service.usercontentwidget.IMyVisitHistoryActivity;
import com.youku.youkulive.application.manager.LFStatistics;

public class IMyVisitHistoryActivityImpl implements IMyVisitHistoryActivity {
    @Override
    public void itemClick() {
        LFStatistics.onEvent("home_tab_me_history_content_item_click");
    }
}
