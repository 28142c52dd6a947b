/*
 * Adds no behavior of its own. Each constructor passes its arguments straight to NestedScrollView,
 * so it scrolls and nests exactly as NestedScrollView does.
 */
package com.youku.laifeng.module.room.livehouse.pk.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * Nested scroll view of the rush-for-treasure panel.
 */
public class ElasticScrollView extends NestedScrollView {

    public ElasticScrollView(Context context) {
        super(context);
    }

    public ElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElasticScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
