/*
 * Holds a ShareFloatWindow and adds it to or removes it from the WindowManager. It also keeps the
 * current screen width and height in public fields. The screen size is measured before the window
 * is built, and the window is handed this manager. show and hide use the isShowing flag so that
 * attaching and detaching happen only on a real change of state. onConfigurationChanged measures
 * the screen again, for example after rotation.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.share.ShareFloatWindow;

public class FloatShareViewManager {

    private Context mContext;
    private WindowManager mWindowManager;
    private ShareFloatWindow mFloatShareView;
    private boolean isShowing = false;

    public int mScreenHeight;
    public int mScreenWidth;

    public FloatShareViewManager(Context context, Activity activity) {
        mContext = context;
        // The WindowManager is taken from the application context rather than from the activity
        // passed in.
        mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        computeScreenSize();
        mFloatShareView = new ShareFloatWindow(context, activity, this);

    }

    public void setData(LFShare data, String liveid, int type) {
        if (mFloatShareView != null) {
            // The data is only passed on; this manager keeps no copy of it.
            mFloatShareView.setData(data, liveid, type);
        }
    }

    /**
     * 计算屏幕宽高，兼容低版本api
     */
    public void computeScreenSize() {
        // Display.getSize exists from API 13 (HONEYCOMB_MR2) onward. Older releases fall back to
        // the deprecated getWidth and getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            mWindowManager.getDefaultDisplay().getSize(size);
            mScreenWidth = size.x;
            mScreenHeight = size.y;
        } else {
            mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
            mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        }

    }

    /***
     * 显示浮窗
     */
    public void show() {
        if (!isShowing) {
            // The window is made visible before it is attached.
            mFloatShareView.setVisibility(View.VISIBLE);
            mFloatShareView.attachToWindow(mWindowManager);
            isShowing = true;
        }
    }

    /**
     * 移除浮窗
     */
    public void hide() {
        if (isShowing) {
            // The flag is cleared before detaching, so a second hide call does nothing.
            isShowing = false;
            mFloatShareView.detachFromWindow(mWindowManager);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // After rotation the width and height swap, so the fields are measured again.
        computeScreenSize();
    }
}
