/*
 * Draws a stroke-only circle centred in the view, sized to fit its shorter side. The colour and
 * width setters redraw at once through invalidate.
 */
package com.youku.miclink.linklist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring drawn inside the view's bounds.
 */
public class CircleView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        mPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke is taken off the radius because a stroke straddles its path. For
        // example, a 100x80 view with width 4 gives 40 - 2 = 38, so the ring stays inside the
        // bounds.
        float half = mPaint.getStrokeWidth() / 2;
        float radius = Math.min(getWidth(), getHeight()) / 2f - half;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
    }
}
