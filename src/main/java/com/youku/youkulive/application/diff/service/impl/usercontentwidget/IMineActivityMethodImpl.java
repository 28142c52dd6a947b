/*
 * Resume and pause hooks for the mine activity; both are empty, so the contract is met without
 * side effects.
 */
package com.youku.youkulive.application.diff.service.impl.usercontentwidget;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.usercontentwidget.IMineActivityMethod;

public class IMineActivityMethodImpl implements IMineActivityMethod {
    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }
}
