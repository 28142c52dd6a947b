package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.floatball;

import android.graphics.drawable.Drawable;

/**
 * Size, icon, layout and first place of the floating ball.
 */
public class FloatBallCfg {
    public int mWidth;
    public int mHeight;
    public Drawable mIcon;
    public Gravity mGravity;
    public boolean mHideHalfLater;
    /** Layout of the ball; 0 shows the icon only. */
    public int layoutId;

    public FloatBallCfg(int width, int height, Drawable icon, Gravity gravity, boolean hideHalfLater) {
        mWidth = width;
        mHeight = height;
        mIcon = icon;
        mGravity = gravity;
        mHideHalfLater = hideHalfLater;
    }

    /**
     * Whether the ball slides half out of the screen after a while at the edge.
     */
    public void setHideHalfLater(boolean hideHalfLater) {
        mHideHalfLater = hideHalfLater;
    }

    public enum Gravity {
        LEFT_TOP(android.view.Gravity.LEFT | android.view.Gravity.TOP),
        LEFT_CENTER(android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL),
        LEFT_BOTTOM(android.view.Gravity.LEFT | android.view.Gravity.BOTTOM),
        RIGHT_TOP(android.view.Gravity.RIGHT | android.view.Gravity.TOP),
        RIGHT_CENTER(android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL),
        RIGHT_BOTTOM(android.view.Gravity.RIGHT | android.view.Gravity.BOTTOM);

        public final int value;

        Gravity(int value) {
            this.value = value;
        }
    }
}
