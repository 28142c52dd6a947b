package com.youku.laifeng.lib.gift.show;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text with a dark outline (a tight shadow) so it reads over any video frame.
 */
public class StrokeTextView extends TextView {

    private static final int STROKE_COLOR = 0xFF5A2A00;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setShadowLayer(getResources().getDisplayMetrics().density * 2, 0, 0, STROKE_COLOR);
    }
}
