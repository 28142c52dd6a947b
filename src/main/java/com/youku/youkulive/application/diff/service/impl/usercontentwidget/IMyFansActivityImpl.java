/*
 * Logs the fans screen's follow clicks and item clicks as LFStatistics events; the item click uses
 * an event name with the attention prefix.
 */
package com.youku.youkulive.application.diff.service.impl.usercontentwidget;

import com.youku.laifeng.lib.diff.service.usercontentwidget.IMyFansActivity;
import com.youku.youkulive.application.manager.LFStatistics;

public class IMyFansActivityImpl implements IMyFansActivity {
    @Override
    public void attentionClick() {
        LFStatistics.onEvent("home_tab_me_fan_att_click");
    }

    @Override
    public void itemClick() {
        LFStatistics.onEvent("home_tab_me_att_item_click");
    }
}
