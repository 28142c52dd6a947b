/*
 * Converts dp and sp sizes to whole pixels using the context's display metrics, rounding to the
 * nearest pixel.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.widget;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions of the seek bar.
 */
public class IndicatorUtils {

    /**
     * At density 1.5, 3dp is 4.5px, which rounds to 5.
     */
    public static int dp2px(Context context, float dpValue) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics()));
    }

    public static int sp2px(Context context, float spValue) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics()));
    }
}
