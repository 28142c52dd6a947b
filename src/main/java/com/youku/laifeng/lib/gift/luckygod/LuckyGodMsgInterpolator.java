package com.youku.laifeng.lib.gift.luckygod;

import android.view.animation.Interpolator;

/**
 * Cubic bezier easing from (0,0) to (1,1) with control points (x1,y1) and (x2,y2), as CSS
 * cubic-bezier(); y values above 1 overshoot.
 */
public class LuckyGodMsgInterpolator implements Interpolator {

    private final float mX1;
    private final float mY1;
    private final float mX2;
    private final float mY2;

    public LuckyGodMsgInterpolator(float x1, float y1, float x2, float y2) {
        mX1 = x1;
        mY1 = y1;
        mX2 = x2;
        mY2 = y2;
    }

    private static float bezier(float t, float p1, float p2) {
        float u = 1 - t;
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }

    @Override
    public float getInterpolation(float x) {
        if (x <= 0) {
            return 0;
        }
        if (x >= 1) {
            return 1;
        }
        // x(t) rises monotonically for control x in [0,1]: bisect for t
        float lo = 0;
        float hi = 1;
        float t = x;
        for (int i = 0; i < 30; i++) {
            t = (lo + hi) / 2;
            if (bezier(t, mX1, mX2) < x) {
                lo = t;
            } else {
                hi = t;
            }
        }
        return bezier(t, mY1, mY2);
    }
}
