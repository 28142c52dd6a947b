/*
 * Meets the IWeixinInstallNewActivity lifecycle contract with empty onPause and onResume bodies,
 * so neither call does any work or keeps state.
 */
package com.youku.youkulive.application.diff.service.impl.recharge;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.recharge.IWeixinInstallNewActivity;

public class IWeixinInstallNewActivityImpl implements IWeixinInstallNewActivity {
    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onResume(Context context) {
    }
}
