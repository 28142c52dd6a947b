package com.youku.laifeng.lib.gift.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The check mark image of a gift cell; its tag holds the gift id.
 */
public class GiftCheckableImageView extends ImageView {

    public GiftCheckableImageView(Context context) {
        super(context);
    }

    public GiftCheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftCheckableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
