/*
 * Each call to attRecommendShow logs the single LFStatistics event home_tab_att_recommend_show;
 * the class holds no state.
 */
package com.youku.youkulive.application.diff.service.impl.ugcattention;

import com.youku.laifeng.lib.diff.service.ugcattention.IAttRcmProxy;
import com.youku.youkulive.application.manager.LFStatistics;

public class IAttRcmProxyImpl implements IAttRcmProxy {

    @Override
    public void attRecommendShow() {
        LFStatistics.onEvent("home_tab_att_recommend_show");
    }
}
