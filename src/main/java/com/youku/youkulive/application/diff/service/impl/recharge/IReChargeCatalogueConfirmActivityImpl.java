/*
 * Meets the recharge catalogue confirm screen's lifecycle contract with empty onPause and onResume
 * bodies, so neither call records or changes anything.
 */
package com.youku.youkulive.application.diff.service.impl.recharge;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.recharge.IReChargeCatalogueConfirmActivity;

public class IReChargeCatalogueConfirmActivityImpl implements IReChargeCatalogueConfirmActivity {
    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onResume(Context context) {
    }
}
