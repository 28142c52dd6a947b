/*
 * Builds five equal-width text buttons at construction and keeps the tapped index in mSelected.
 * getSpeed maps that index to the factor in SPEEDS, so NAMES and SPEEDS must keep the same length
 * and order.
 */
package com.youku.laifeng.ugcpub.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of recording speeds (极慢 .. 极快); the chosen one is the speed factor the recorder uses.
 */
public class SpeedView extends LinearLayout {
    private static final String[] NAMES = {"极慢", "慢", "标准", "快", "极快"};
    /**
     * Matched to NAMES by index, so the third entry pairs 标准 with 1.0.
     */
    private static final float[] SPEEDS = {0.33f, 0.5f, 1.0f, 2.0f, 3.0f};
    private final TextView[] mItems = new TextView[NAMES.length];
    private int mSelected = 2;

    public SpeedView(Context context) {
        this(context, null);
    }

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < NAMES.length; i++) {
            final int index = i;
            TextView tv = new TextView(context);
            tv.setText(NAMES[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            mItems[i] = tv;
            // A width of 0 with weight 1 splits the row equally among the five items.
            addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Starts on the third item, factor 1.0, so getSpeed has a value before any tap.
        select(2);
    }

    private void select(int index) {
        mSelected = index;
        for (int i = 0; i < mItems.length; i++) {
            mItems[i].setTextColor(i == index ? Color.parseColor("#ffa000") : Color.WHITE);
        }
    }

    public float getSpeed() {
        return SPEEDS[mSelected];
    }
}
