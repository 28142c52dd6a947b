/*
 * Switches between content and three state views by setting child visibility. On the first
 * setViewState call, ensureStateViews picks a GONE child as the error view, or else adds a message
 * view. It then adds the empty message and a ProgressBar, all centred. Every other child counts as
 * content and shares one visibility. Views are created lazily, so the layout's hidden retry child
 * must still be GONE when setViewState is first called.
 */
package com.youku.laifeng.baseutil.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows one of four states: the content (the children declared in the layout), a network error
 * message (or the child the layout hides, its retry view), an empty message or a loading spinner.
 */
public class MultiStateView extends FrameLayout {

    /**
     * Any other value passed to setViewState hides the content and all three state views.
     */
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private View mErrorView;
    private View mEmptyView;
    private View mLoadingView;
    private int mViewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context) {
        super(context);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewState(int state) {
        // This must run before the visibility loop so the state views exist and can be told apart
        // from content.
        ensureStateViews();
        mViewState = state;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean stateView = child == mErrorView || child == mEmptyView || child == mLoadingView;
            if (!stateView) {
                child.setVisibility(state == VIEW_STATE_CONTENT ? VISIBLE : GONE);
            }
        }
        mErrorView.setVisibility(state == VIEW_STATE_ERROR ? VISIBLE : GONE);
        mEmptyView.setVisibility(state == VIEW_STATE_EMPTY ? VISIBLE : GONE);
        mLoadingView.setVisibility(state == VIEW_STATE_LOADING ? VISIBLE : GONE);
    }

    private void ensureStateViews() {
        // The empty view is set only by this method, so it marks that setup has already run.
        if (mEmptyView != null) {
            return;
        }
        // a child the layout hides is its own error (retry) view
        for (int i = 0; i < getChildCount(); i++) {
            // If several children are GONE, the last one wins. A content child that was hidden
            // before the first setViewState would also be taken as the error view.
            if (getChildAt(i).getVisibility() == GONE) {
                mErrorView = getChildAt(i);
            }
        }
        // Each addView gets its own copy of these params rather than sharing one instance.
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        if (mErrorView == null) {
            mErrorView = message("网络连接失败，请稍后重试");
            addView(mErrorView, new LayoutParams(center));
        }
        mEmptyView = message("暂无内容");
        mLoadingView = new ProgressBar(getContext());
        addView(mEmptyView, new LayoutParams(center));
        // The spinner is added visible, but setViewState sets its visibility right after this
        // returns.
        addView(mLoadingView, new LayoutParams(center));
    }

    private TextView message(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(GONE);
        return view;
    }
}
