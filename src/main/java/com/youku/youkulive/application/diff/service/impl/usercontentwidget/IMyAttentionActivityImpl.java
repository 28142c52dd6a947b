/*
 * Records the attention screen's follow and unfollow clicks as LFStatistics events, with one event
 * name per method and no other effect.
 */
package com.youku.youkulive.application.diff.service.impl.usercontentwidget;

import com.youku.laifeng.lib.diff.service.usercontentwidget.IMyAttentionActivity;
import com.youku.youkulive.application.manager.LFStatistics;

public class IMyAttentionActivityImpl implements IMyAttentionActivity {
    @Override
    public void attentionClick() {
        LFStatistics.onEvent("home_tab_me_att_att_click");
    }

    @Override
    public void cancelAttentionClick() {
        LFStatistics.onEvent("home_tab_me_att_click_cancel_att");
    }
}
