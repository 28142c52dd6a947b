/*
 * Shows a value bubble for a seek bar in a popup window holding one TextView, styled from the
 * bar's BuilderParams. show places the bubble above the bar, centred on an x position, and moves
 * it when it is already up.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The bubble over the thumb of an IndicatorSeekBar showing the current value.
 */
public class Indicator {
    protected Context mContext;
    protected IndicatorSeekBar mSeekBar;
    protected BuilderParams mParams;
    protected TextView mIndicatorText;
    private PopupWindow mPopup;

    public Indicator(Context context, IndicatorSeekBar indicatorSeekBar, BuilderParams p) {
        mContext = context;
        mSeekBar = indicatorSeekBar;
        mParams = p;
        initIndicator();
    }

    protected void initIndicator() {
        mIndicatorText = new TextView(mContext);
        mIndicatorText.setGravity(Gravity.CENTER);
        mIndicatorText.setTextColor(mParams.mIndicatorTextColor);
        mIndicatorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mParams.mIndicatorTextSize);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(mParams.mIndicatorColor);
        // Every bubble type except RECTANGLE gets 4 dp rounded corners.
        if (mParams.mIndicatorType != IndicatorType.RECTANGLE) {
            bg.setCornerRadius(IndicatorUtils.dp2px(mContext, 4));
        }
        mIndicatorText.setBackground(bg);
        // The popup is not focusable, so touches keep going to the seek bar.
        mPopup = new PopupWindow(mIndicatorText, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
    }

    public void setIndicatorText(String text) {
        mIndicatorText.setText(text);
    }

    /**
     * Shows the bubble centred over x (in the seek bar's own coordinates).
     */
    public void show(float x) {
        // A popup cannot be attached before the bar is in a window, so the call does nothing until
        // then.
        if (mSeekBar.getWindowToken() == null) {
            return;
        }
        // Measuring with no limits gives the text's natural size, which the offsets below need
        // before the popup lays it out.
        mIndicatorText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Centres the bubble on x: x 100 with a bubble 60 wide gives an offset of 70.
        int xOff = Math.round(x - mIndicatorText.getMeasuredWidth() / 2f);
        // A drop-down sits below its anchor, so subtracting the bar height and the bubble height
        // moves it fully above the bar: a bar 40 high and bubble 30 high give -70.
        int yOff = -mSeekBar.getHeight() - mIndicatorText.getMeasuredHeight();
        if (mPopup.isShowing()) {
            // Passing -1 for width and height keeps the popup's current size while it moves.
            mPopup.update(mSeekBar, xOff, yOff, -1, -1);
        } else {
            mPopup.showAsDropDown(mSeekBar, xOff, yOff);
        }
    }

    public void hide() {
        if (mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }
}
