/*
 * Reports two recommendation clicks to LFStatistics: attRecommendClickBigPic as
 * home_tab_att_recommend_click_big_pic and attRecommendClick as home_tab_att_recommend_click_att.
 */
package com.youku.youkulive.application.diff.service.impl.ugcattention;

import com.youku.laifeng.lib.diff.service.ugcattention.IAnchorView;
import com.youku.youkulive.application.manager.LFStatistics;

public class IAnchorViewImpl implements IAnchorView {

    @Override
    public void attRecommendClickBigPic() {
        LFStatistics.onEvent("home_tab_att_recommend_click_big_pic");

    }

    @Override
    public void attRecommendClick() {
        LFStatistics.onEvent("home_tab_att_recommend_click_att");
    }
}
