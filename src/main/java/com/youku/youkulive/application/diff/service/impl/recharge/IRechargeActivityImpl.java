/*
 * Both lifecycle hooks of the recharge screen are empty, so onResume and onPause return at once
 * whatever context is passed.
 */
package com.youku.youkulive.application.diff.service.impl.recharge;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.recharge.IRechargeActivity;

public class IRechargeActivityImpl implements IRechargeActivity {
    @Override
    public void onResume(Context context) {
    }

    @Override
    public void onPause(Context context) {
    }
}
