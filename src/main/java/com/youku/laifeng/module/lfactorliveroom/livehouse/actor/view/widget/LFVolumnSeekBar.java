/*
 * Seek bar variant that reports progress as a plain integer string and measures itself with a 170
 * dp default width. The indicator is an LFVolumnIndicator instead of the parent's default one.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LFVolumnSeekBar extends IndicatorSeekBar {
    public LFVolumnSeekBar(Context context) {
        super(context);
    }

    public LFVolumnSeekBar(IndicatorSeekBar.Builder builder) {
        super(builder);
    }

    public LFVolumnSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getProgress() {
        return super.getProgress();
    }

    @Override
    String getProgressString() {
        // For example, progress 35 becomes "35", with no percent sign or decimals.
        return getProgress()+"";
    }

    @Override
    protected void measureIndicator(int widthMeasureSpec) {
        float maxThumbHeight = mCustomDrawableMaxHeight;
        // Tallest custom drawable plus vertical padding, with 0.5 added before rounding; 20 + 0.5
        // + 4 + 4 = 28.5 rounds to 29.
        int thumbTop = Math.round(maxThumbHeight + 0.5f + getPaddingTop() + getPaddingBottom());
        // resolveSize keeps 170 dp unless the parent's spec limits it; the height adds the text
        // height under the thumb area.
        setMeasuredDimension(resolveSize(IndicatorUtils.dp2px(mContext, 170), widthMeasureSpec),
                thumbTop + mTextHeight);

        initSeekBarInfo();
        // The indicator is created on the first measure with indicators enabled and reused on
        // later measures.
        if (p.mShowIndicator && mIndicator == null) {
            mIndicator = new LFVolumnIndicator(mContext, this, p);
        }
    }
}
