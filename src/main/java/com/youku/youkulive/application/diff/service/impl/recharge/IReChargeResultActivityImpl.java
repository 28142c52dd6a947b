/*
 * Answers the recharge result screen's onPause and onResume hooks with empty bodies, so those
 * lifecycle calls have no effect here.
 */
package com.youku.youkulive.application.diff.service.impl.recharge;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.recharge.IReChargeResultActivity;

public class IReChargeResultActivityImpl implements IReChargeResultActivity {
    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onResume(Context context) {
    }
}
