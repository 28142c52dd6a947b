/*
 * Satisfies the IPriewShowsActivity lifecycle contract with empty onResume and onPause bodies, so
 * neither call reads its context or records anything.
 */
package com.youku.youkulive.application.diff.service.impl.someonepagewidget;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.someonepagewidget.IPriewShowsActivity;

public class IPriewShowsActivityImpl implements IPriewShowsActivity {
    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }
}
