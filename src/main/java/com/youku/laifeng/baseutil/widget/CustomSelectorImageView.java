/*
 * Whenever the drawable state changes, applies a dark translucent colour filter while the view is
 * pressed and removes it otherwise.
 */
package com.youku.laifeng.baseutil.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that darkens while pressed, so plain icons work as buttons.
 */
public class CustomSelectorImageView extends ImageView {

    public CustomSelectorImageView(Context context) {
        super(context);
    }

    public CustomSelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()) {
            // Black at alpha 80 of 255 with SRC_ATOP tints only the image's visible pixels, so
            // transparent areas stay clear.
            setColorFilter(Color.argb(80, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        } else {
            // This drops any colour filter, including one a caller set, each time the view leaves
            // the pressed state.
            clearColorFilter();
        }
    }
}
