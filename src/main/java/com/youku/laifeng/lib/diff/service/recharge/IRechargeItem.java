/*
 * Declares one no-argument callback, onChargePageItemClick, returning nothing.
 */
package com.youku.laifeng.lib.diff.service.recharge;

public interface IRechargeItem {
    void onChargePageItemClick();
}
