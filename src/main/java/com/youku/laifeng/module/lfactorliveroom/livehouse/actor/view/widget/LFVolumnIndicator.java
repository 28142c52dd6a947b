/*
 * Indicator subclass that keeps the parent's setup, then gives the indicator text view fixed
 * padding and a fixed 41 dp width.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.widget;

import android.content.Context;

import com.youku.laifeng.baselib.utils.UIUtil;

public class LFVolumnIndicator extends Indicator {
    public LFVolumnIndicator(Context context, IndicatorSeekBar indicatorSeekBar, BuilderParams p) {
        super(context, indicatorSeekBar, p);

    }

    @Override
    public void setIndicatorText(String text) {
        super.setIndicatorText(text);
    }

    @Override
    protected void initIndicator() {
        super.initIndicator();
        // The parent setup runs first so that mIndicatorText can exist before it is styled; if it
        // was not created, styling is skipped.
        if (mIndicatorText != null) {
            mIndicatorText.setPadding(UIUtil.dip2px(4), UIUtil.dip2px(2), UIUtil.dip2px(4), UIUtil.dip2px(2));
            // Equal min and max widths pin the text at 41 dp, so it does not resize when the text
            // length changes, for example from "5" to "100".
            mIndicatorText.setMinWidth(UIUtil.dip2px(41));
            mIndicatorText.setMaxWidth(UIUtil.dip2px(41));
        }
    }
}
