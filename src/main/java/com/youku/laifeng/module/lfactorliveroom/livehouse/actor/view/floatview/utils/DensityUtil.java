/*
 * Converts dp to pixels by multiplying by the screen density and adding 0.5 before truncating, so
 * 10 dp at density 2.75 gives 28.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.utils;

import android.content.Context;

/**
 * dp to pixels for the floating windows.
 */
public class DensityUtil {

    public static int dip2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
