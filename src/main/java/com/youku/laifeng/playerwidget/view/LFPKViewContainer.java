package com.youku.laifeng.playerwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The room's video area: the anchor's player full size, or in PK the anchor and the opponent side
 * by side in the upper part, each half the width at 3:4.
 */
public class LFPKViewContainer extends FrameLayout {
    private static final float PK_TOP_RATIO = 0.18f;

    private final LFPlayerView mMainPlayerView;
    private final LFPlayerView mVicePlayerView;
    private boolean mPkMode;

    public LFPKViewContainer(Context context) {
        this(context, null);
    }

    public LFPKViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMainPlayerView = new LFPlayerView(context);
        mVicePlayerView = new LFPlayerView(context);
        addView(mMainPlayerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mVicePlayerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mVicePlayerView.setVisibility(GONE);
    }

    public LFPlayerView getMainPlayerView() {
        return mMainPlayerView;
    }

    public LFPlayerView getVicePlayerView() {
        return mVicePlayerView;
    }

    public void setPkMode(boolean pk) {
        if (mPkMode == pk) {
            return;
        }
        mPkMode = pk;
        mVicePlayerView.setVisibility(pk ? VISIBLE : GONE);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        if (!mPkMode) {
            mMainPlayerView.layout(0, 0, width, height);
            return;
        }
        int half = width / 2;
        int pkTop = (int) (height * PK_TOP_RATIO);
        int pkHeight = half * 4 / 3;
        mMainPlayerView.layout(0, pkTop, half, pkTop + pkHeight);
        mVicePlayerView.layout(half, pkTop, width, pkTop + pkHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mPkMode) {
            int half = getMeasuredWidth() / 2;
            int spec = MeasureSpec.makeMeasureSpec(half, MeasureSpec.EXACTLY);
            int hSpec = MeasureSpec.makeMeasureSpec(half * 4 / 3, MeasureSpec.EXACTLY);
            mMainPlayerView.measure(spec, hSpec);
            mVicePlayerView.measure(spec, hSpec);
        }
    }

    /**
     * Top of the PK bar: the upper edge of the PK videos in this container's parent, or 0 when
     * not in PK or not laid out yet.
     */
    public int getFollowTop() {
        if (!mPkMode || getHeight() == 0) {
            return 0;
        }
        return getTop() + mMainPlayerView.getTop();
    }
}
