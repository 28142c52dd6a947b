/*
 * Reports the home-tab add slide-to-picture action by sending the fixed event
 * "home_tab_add_slide_to_pic" to LFStatistics, and the context argument is not used.
 */
package com.youku.youkulive.application.diff.service.impl.liveroom.livehouse;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.livehouse.IPublishFragment;
import com.youku.youkulive.application.manager.LFStatistics;

public class IPublishFragmentImpl implements IPublishFragment {
    @Override
    public void onEvent_HOME_TAB_ADD_SLIDE_TO_PIC(Context context) {
        LFStatistics.onEvent("home_tab_add_slide_to_pic");
    }
}
