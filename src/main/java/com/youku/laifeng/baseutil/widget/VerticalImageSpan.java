/*
 * getSize rewrites the line's font metrics so the drawable's height is centred on the middle of
 * the text. draw then centres the drawable between the line's top and bottom. The drawable's
 * bounds must be set before the span is measured.
 */
package com.youku.laifeng.baseutil.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An ImageSpan centred on the text line rather than sitting on the baseline.
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The bounds set on the drawable decide both the reported width and the height used for
        // centring.
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            // Example: ascent -40 and descent 10 give a font height of 50 and a centre of -15. A
            // 60px drawable then sets ascent to -45 and descent to 15.
            int center = pfm.ascent + fontHeight / 2;
            fm.ascent = center - rect.height() / 2;
            fm.descent = center + rect.height() / 2;
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // The width is bounds.right, so a left offset in the bounds adds space before the image.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Example: top 0, bottom 60 and a drawable 40px high give transY = 10, leaving 10px above
        // and below.
        int transY = (bottom - top - drawable.getBounds().height()) / 2 + top;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
