/*
 * Sends home_tab_att_recommend_click_finish and home_tab_att_recommend_click_att to LFStatistics.
 * These are the same names the fragment and anchor-view classes use, so counts from these screens
 * merge under shared keys.
 */
package com.youku.youkulive.application.diff.service.impl.ugcattention;

import com.youku.laifeng.lib.diff.service.ugcattention.IRecommendAttMoreActivity;
import com.youku.youkulive.application.manager.LFStatistics;

public class IRecommendAttMoreActivityImpl implements IRecommendAttMoreActivity {
    @Override
    public void attRecommendClickFinish() {
        LFStatistics.onEvent("home_tab_att_recommend_click_finish");
    }

    @Override
    public void attRecommendClick() {
        LFStatistics.onEvent("home_tab_att_recommend_click_att");
    }

}
