/*
 * Wraps a FooterGridView in a SmartRefreshLayout inside this frame; callers set up the grid and
 * the refresh listener through the two getters.
 */
package com.youku.laifeng.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * A grid inside a pull-to-refresh layout: getRefreshableView is the grid, getSmartRefreshLayout
 * the layout whose refresh listener a pull calls.
 */
public class PullToRefreshGridView extends FrameLayout {

    private final SmartRefreshLayout mRefreshLayout;
    private final FooterGridView mGridView;

    public PullToRefreshGridView(Context context) {
        this(context, null);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshLayout = new SmartRefreshLayout(context);
        // The grid gets this view's XML attributes, so grid attributes set on this tag apply to
        // it. The id it reads from those same attributes is cleared next, so the grid does not
        // share this view's id.
        mGridView = new FooterGridView(context, attrs);
        mGridView.setId(NO_ID);
        mRefreshLayout.addView(mGridView, new SmartRefreshLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public FooterGridView getRefreshableView() {
        return mGridView;
    }

    public SmartRefreshLayout getSmartRefreshLayout() {
        return mRefreshLayout;
    }
}
