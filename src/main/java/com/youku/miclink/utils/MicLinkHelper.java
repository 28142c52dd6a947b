/*
 * Converts dp to pixels with the system density, rounding half up.
 */
package com.youku.miclink.utils;

import android.content.res.Resources;

public class MicLinkHelper {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
