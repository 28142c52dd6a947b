/*
 * Styles itself entirely in the constructor with a rounded GradientDrawable background, white
 * centred text and padding in dp. No attributes from the layout are read for these.
 */
package com.youku.laifeng.baseutil.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A small tip bubble: white text on a rounded translucent dark background.
 */
public class LFTipsView extends TextView {

    public LFTipsView(Context context) {
        this(context, null);
    }

    public LFTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        // Alpha 0xB2 is 178 of 255, about 70% opaque black.
        bg.setColor(0xB2000000);
        bg.setCornerRadius(4 * density);
        setBackgroundDrawable(bg);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // At density 2 this gives 16px left and right and 8px top and bottom.
        int pad = (int) (8 * density);
        setPadding(pad, pad / 2, pad, pad / 2);
    }
}
