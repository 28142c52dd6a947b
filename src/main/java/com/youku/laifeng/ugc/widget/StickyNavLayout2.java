/*
 * Turns the layout's own scroll offset into header progress for a listener, and guards a refresh
 * callback against reentry. On every scroll, the first child's height is taken as the header size.
 * The listener gets the fraction scrolled, capped at 1, and whether the header is fully scrolled
 * away. refresh() fires the refresh listener at most once until refreshFinish() is called.
 */
package com.youku.laifeng.ugc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The user page's sticky header layout: reports how far the header is scrolled and pull refreshes. */
public class StickyNavLayout2 extends LinearLayout {
    public interface onStickStateChangeListener {
        void isStick(boolean isStick);

        void scrollPercent(float percent);
    }

    public interface onStickRefreshListener {
        void refresh();
    }

    private onStickStateChangeListener mStateListener;
    private onStickRefreshListener mRefreshListener;
    private boolean mRefreshing;

    public StickyNavLayout2(Context context) {
        this(context, null);
    }

    public StickyNavLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnStickStateChangeListener(onStickStateChangeListener listener) {
        mStateListener = listener;
    }

    public void setOnStickRefreshListener(onStickRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void refresh() {
        // Without a listener nothing happens and the flag stays false, so a listener set later
        // still gets the first refresh.
        if (!mRefreshing && mRefreshListener != null) {
            mRefreshing = true;
            mRefreshListener.refresh();
        }
    }

    public void refreshFinish() {
        mRefreshing = false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no children or a zero-height header, no callbacks fire. For example, with a 400 px
        // header, scroll 100 gives 0.25 and not stuck, while scroll 500 gives 1.0 (capped) and
        // stuck.
        int top = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
        if (mStateListener != null && top > 0) {
            mStateListener.scrollPercent(Math.min(1f, t * 1f / top));
            mStateListener.isStick(t >= top);
        }
    }
}
