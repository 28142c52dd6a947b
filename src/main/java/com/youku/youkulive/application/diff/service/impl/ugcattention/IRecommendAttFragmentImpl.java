/*
 * Logs the recommendation fragment's finish click and its left-right switch to LFStatistics. The
 * finish event name is the same one that IRecommendAttMoreActivityImpl sends.
 */
package com.youku.youkulive.application.diff.service.impl.ugcattention;

import com.youku.laifeng.lib.diff.service.ugcattention.IRecommendAttFragment;
import com.youku.youkulive.application.manager.LFStatistics;

public class IRecommendAttFragmentImpl implements IRecommendAttFragment {
    @Override
    public void attRecommendClickFinish() {
        LFStatistics.onEvent("home_tab_att_recommend_click_finish");
    }

    @Override
    public void attRecommendSwitchLeftRight() {
        LFStatistics.onEvent("home_tab_att_recommend_switch_left_right");
    }
}
