// Stand-in for WindVane (android.taobao.windvane): dp to px by the system display density.
package android.taobao.windvane.util;

import android.content.res.Resources;

public class DPUtil {

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
