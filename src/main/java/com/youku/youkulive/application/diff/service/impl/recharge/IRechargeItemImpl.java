/*
 * Reports each tap on a recharge page item to LFStatistics as the single event
 * charge_page_click_item, with no arguments or kept state.
 */
package com.youku.youkulive.application.diff.service.impl.recharge;

import com.youku.laifeng.lib.diff.service.recharge.IRechargeItem;
import com.youku.youkulive.application.manager.LFStatistics;

public class IRechargeItemImpl implements IRechargeItem {
    @Override
    public void onChargePageItemClick() {
        LFStatistics.onEvent("charge_page_click_item");
    }
}
