/*
 * Implements the IPublicNumberPageActivity lifecycle hooks as no-ops: onResume and onPause ignore
 * their context and keep no state between calls.
 */
package com.youku.youkulive.application.diff.service.impl.someonepagewidget;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.someonepagewidget.IPublicNumberPageActivity;

public class IPublicNumberPageActivityImpl implements IPublicNumberPageActivity {
    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }
}
