/*
 * Reports the user content tab's history, attention, fans and wallet entries as LFStatistics
 * events, one name per method.
 */
package com.youku.youkulive.application.diff.service.impl.usercontentwidget;

import com.youku.laifeng.lib.diff.service.usercontentwidget.IUserContentFragment;
import com.youku.youkulive.application.manager.LFStatistics;

public class IUserContentFragmentImpl implements IUserContentFragment {
    @Override
    public void historyClick() {
        LFStatistics.onEvent("home_tab_me_click_history");
    }

    @Override
    public void enterAttention() {
        LFStatistics.onEvent("home_tab_me_enter_att");
    }

    @Override
    public void enterFans() {
        LFStatistics.onEvent("home_tab_me_enter_fan");
    }

    @Override
    public void clickWallet() {
        LFStatistics.onEvent("home_tab_me_click_wallet");
    }

    /**
     * Page start and end are empty, so this class records no page timing.
     */
    @Override
    public void onPageStart() {

    }

    @Override
    public void onPageEnd() {

    }
}
