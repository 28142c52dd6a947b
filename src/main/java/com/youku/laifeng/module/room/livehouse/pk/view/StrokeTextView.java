/*
 * Draws the text twice per frame. First the laid-out text is drawn in black with a stroke 4 pixels
 * wide, then the normal TextView drawing fills the text on top. The outline therefore appears as a
 * border around each glyph.
 */
package com.youku.laifeng.module.room.livehouse.pk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;

/**
 * Text view that draws its text with a dark outline under the fill.
 */
public class StrokeTextView extends AppCompatTextView {
    private static final float STROKE_WIDTH = 4f;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // getLayout() is null until the text has been laid out; then only the normal drawing runs.
        Layout layout = getLayout();
        if (layout != null) {
            Paint paint = getPaint();
            canvas.save();
            // Shifts the canvas to where TextView places its text, so the outline lines up with
            // the fill drawn by super.onDraw.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(STROKE_WIDTH);
            paint.setColor(Color.BLACK);
            layout.draw(canvas);
            // Puts the shared paint back to fill with no stroke before super.onDraw reuses it.
            // Otherwise the normal text would also be drawn as an outline.
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            canvas.restore();
        }
        super.onDraw(canvas);
    }
}
