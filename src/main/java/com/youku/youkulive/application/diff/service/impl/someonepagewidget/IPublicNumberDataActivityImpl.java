/*
 * Both lifecycle hooks required by IPublicNumberDataActivity have empty bodies, so onResume and
 * onPause accept any context, null included, and do nothing.
 */
package com.youku.youkulive.application.diff.service.impl.someonepagewidget;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.someonepagewidget.IPublicNumberDataActivity;

public class IPublicNumberDataActivityImpl implements IPublicNumberDataActivity {
    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }
}
