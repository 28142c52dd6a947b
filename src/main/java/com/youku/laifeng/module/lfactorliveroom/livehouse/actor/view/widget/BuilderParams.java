/*
 * Holds the defaults an IndicatorSeekBar is built with: a continuous range from 0 to 200 starting
 * at 0, a shown, rounded bubble, and one colour for the bubble, progress track and thumb.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.widget;

import android.content.Context;

/**
 * Settings of an IndicatorSeekBar.
 */
public class BuilderParams {
    public int mSeekBarType = IndicatorSeekBarType.CONTINUOUS;
    public float mMax = 200;
    public float mMin = 0;
    public float mProgress = 0;
    public boolean mShowIndicator = true;
    public int mIndicatorType = IndicatorType.RECTANGLE_ROUNDED_CORNER;
    public int mIndicatorColor;
    public int mIndicatorTextColor = 0xFFFFFFFF;
    public int mIndicatorTextSize;
    public int mTrackBackgroundSize;
    public int mTrackBackgroundColor = 0xFFD7D7D7;
    public int mTrackProgressSize;
    public int mTrackProgressColor = 0xFFFFB800;
    public int mThumbColor = 0xFFFFB800;
    public int mThumbSize;

    /**
     * Sizes that depend on the screen are set here from the context. The text size uses sp, so it
     * follows the user's font scale.
     */
    public BuilderParams(Context context) {
        mIndicatorColor = 0xFFFFB800;
        mIndicatorTextSize = IndicatorUtils.sp2px(context, 12);
        mTrackBackgroundSize = IndicatorUtils.dp2px(context, 2);
        mTrackProgressSize = IndicatorUtils.dp2px(context, 2);
        mThumbSize = IndicatorUtils.dp2px(context, 14);
    }
}
