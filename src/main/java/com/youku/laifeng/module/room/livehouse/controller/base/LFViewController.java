package com.youku.laifeng.module.room.livehouse.controller.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.youku.laifeng.baselib.commonwidget.base.activity.BaseActivity;

/**
 * A room screen's logic, kept out of its activity: the activity forwards its lifecycle, keys and
 * results here.
 */
public abstract class LFViewController {

    private BaseActivity mActivity;

    public LFViewController(BaseActivity activity) {
        mActivity = activity;
    }

    public BaseActivity getActivity() {
        return mActivity;
    }

    public Context getContext() {
        return mActivity;
    }

    public void onCreate(Bundle bundle) {
    }

    /**
     * The activity is rebuilt from saved state; by default the same as a fresh create.
     */
    public void onReCreate(Bundle bundle) {
        onCreate(bundle);
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Keys the controller does not take go on to the activity's default dispatch.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        mActivity.setKeyEventHandled(true);
        return mActivity.dispatchKeyEvent(event);
    }

    public void finish() {
    }
}
