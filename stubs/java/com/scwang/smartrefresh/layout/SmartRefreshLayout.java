// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): a vertical layout whose pull-down / pull-up gestures and autoRefresh fire the refresh / load-more callbacks until finishRefresh.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Children are stacked in a plain vertical list, and the content never moves with the finger,
 * unlike the library, which drags the content and header as the user pulls.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private RefreshState mState = RefreshState.None;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mEnableAutoLoadMore = true;
    private int mReboundDuration = 300;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private ScrollBoundaryDecider mBoundaryDecider;
    private final int mTouchSlop;
    private float mDownY;
    private float mDragY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof ClassicsHeader) {
            child.setVisibility(mState == RefreshState.Refreshing ? VISIBLE : GONE);
        }
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    /**
     * The duration is only stored and never used here, while in the library it sets the length of
     * the rebound animation.
     */
    public SmartRefreshLayout setReboundDuration(int duration) {
        mReboundDuration = duration;
        return this;
    }

    public SmartRefreshLayout setScrollBoundaryDecider(ScrollBoundaryDecider decider) {
        mBoundaryDecider = decider;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
        if (listener != null) {
            mEnableLoadMore = true;
        }
        return this;
    }

    /**
     * The refresh listener runs at once, with no header animation or delay, unlike the library's
     * autoRefresh, which first scrolls the header into view.
     */
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        startRefresh();
        return true;
    }

    /**
     * The state returns to None at once, without the finishing animation or delay the library
     * applies.
     */
    @Override
    public SmartRefreshLayout finishRefresh() {
        mState = RefreshState.None;
        showHeader(false);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        mState = RefreshState.None;
        return this;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    private void startRefresh() {
        mState = RefreshState.Refreshing;
        showHeader(true);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        mState = RefreshState.Loading;
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    private void showHeader(boolean show) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsHeader) {
                child.setVisibility(show ? VISIBLE : GONE);
                ((ClassicsHeader) child).onRefreshing(show);
            }
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof ClassicsHeader) && child.getVisibility() != GONE) {
                return child;
            }
        }
        return null;
    }

    private boolean canPullDown() {
        View content = content();
        if (!mEnableRefresh || mState != RefreshState.None) {
            return false;
        }
        if (mBoundaryDecider != null) {
            return mBoundaryDecider.canRefresh(content);
        }
        return content == null || !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View content = content();
        if (!mEnableLoadMore || mState != RefreshState.None) {
            return false;
        }
        if (mBoundaryDecider != null) {
            return mBoundaryDecider.canLoadMore(content);
        }
        return content == null || !content.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // Auto load-more fires here only when a finger lifts and the content cannot scroll further
        // down but can scroll up; the library triggers it as the list scrolls to its end.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && mEnableAutoLoadMore && canPullUp()) {
            View content = content();
            // content scrolled to its end: load the next page without a pull
            if (content != null && content.canScrollVertically(-1)) {
                startLoadMore();
            }
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && canPullDown() || dy < -mTouchSlop && canPullUp()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragY = ev.getY() - mDownY;
                return true;
            case MotionEvent.ACTION_UP:
                mDragY = ev.getY() - mDownY;
                // a pull longer than a few touch slops triggers, as the rebound would settle on the header
                if (mDragY > mTouchSlop * 3 && canPullDown()) {
                    startRefresh();
                } else if (mDragY < -mTouchSlop * 3 && canPullUp()) {
                    startLoadMore();
                }
                mDragY = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragY = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
