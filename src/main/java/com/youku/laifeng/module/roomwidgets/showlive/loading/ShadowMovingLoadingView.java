/*
 * Paints the whole view with a horizontal white gradient whose bright middle sweeps left to right
 * once every PERIOD_MS, asking for a redraw on every animation frame.
 */
package com.youku.laifeng.module.roomwidgets.showlive.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Video loading bar: a light shadow that keeps sweeping across while the view is shown.
 */
public class ShadowMovingLoadingView extends View {
    private static final long PERIOD_MS = 1200;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShadowMovingLoadingView(Context context) {
        this(context, null);
    }

    public ShadowMovingLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        // Returning here skips postInvalidateOnAnimation, so the frame loop stops until something
        // invalidates the view again.
        if (w == 0 || getVisibility() != VISIBLE) {
            return;
        }
        float phase = (SystemClock.uptimeMillis() % PERIOD_MS) / (float) PERIOD_MS;
        // phase runs from 0 to 1 over each period, and center moves from -w/3 to 4w/3, so the band
        // starts and ends fully off screen; for w = 300 and phase 0.5, center = -100 + 0.5 * 500 =
        // 150 and the gradient spans 50 to 250.
        float center = -w / 3f + phase * (w + w * 2 / 3f);
        mPaint.setShader(new LinearGradient(center - w / 3f, 0, center + w / 3f, 0,
                new int[]{0x00FFFFFF, 0xCCFFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, getHeight(), mPaint);
        postInvalidateOnAnimation();
    }
}
