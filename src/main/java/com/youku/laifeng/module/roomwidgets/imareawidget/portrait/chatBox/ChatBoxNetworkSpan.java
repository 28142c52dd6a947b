/*
 * Holds a replaceable drawable and sizes and draws it straight from its bounds: getSize reserves
 * width and line height from the bounds, and draw sits the picture on the line's bottom.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * An image span in a chat line whose picture can be swapped when a network image arrives; it
 * always draws the drawable set last (no caching).
 */
public class ChatBoxNetworkSpan extends DynamicDrawableSpan {
    private Drawable mDrawable;

    public ChatBoxNetworkSpan() {
        super(ALIGN_BOTTOM);
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        return mDrawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // With no drawable the span takes no width and draw skips it.
        if (mDrawable == null) {
            return 0;
        }
        Rect rect = mDrawable.getBounds();
        if (fm != null) {
            // Raises the line to the picture's height: bounds (0,0,40,30) give ascent and top -30,
            // descent and bottom 0, and a returned width of 40.
            fm.ascent = -rect.bottom;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (mDrawable == null) {
            return;
        }
        canvas.save();
        // Moves to the span's x and lifts by the bounds' bottom, so the picture's lower edge meets
        // the line's bottom.
        canvas.translate(x, bottom - mDrawable.getBounds().bottom);
        mDrawable.draw(canvas);
        canvas.restore();
    }
}
