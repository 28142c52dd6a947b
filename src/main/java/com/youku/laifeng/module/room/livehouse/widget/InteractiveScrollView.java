/*
 * On every scroll change, reports whether the last child's bottom edge is within the visible area.
 * The listener therefore gets repeated true or false calls, not one call per transition.
 */
package com.youku.laifeng.module.room.livehouse.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when it is scrolled to, or away from, the bottom.
 */
public class InteractiveScrollView extends ScrollView {

    public interface OnBottomReachedListener {
        void onBottomReached(boolean reached);
    }

    private OnBottomReachedListener mListener;

    public InteractiveScrollView(Context context) {
        super(context);
    }

    public InteractiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InteractiveScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener == null || getChildCount() == 0) {
            return;
        }
        View child = getChildAt(getChildCount() - 1);
        // Example: a child bottom of 2000, a height of 800 and scrollY 1200 give 0, so reached is
        // true. With scrollY 1100 the result is 100, so reached is false.
        int diff = child.getBottom() - (getHeight() + getScrollY());
        mListener.onBottomReached(diff <= 0);
    }
}
