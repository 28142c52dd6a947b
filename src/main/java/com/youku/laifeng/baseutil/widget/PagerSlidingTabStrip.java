/*
 * setViewPager registers the strip as the pager's page-change listener and builds one equal-width
 * TextView tab per adapter page; clicking a tab selects its page. The pager callbacks store the
 * current page and the scroll offset toward the next page. updateTabStyles reads that shared state
 * for selection and alpha, and onDraw reads it to slide the indicator between the two tabs. Tabs
 * are built only when setViewPager runs.
 */
package com.youku.laifeng.baseutil.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs named by the pager adapter's page titles, with an indicator line under the current one
 * that follows the pager while it scrolls. With fading on, the titles between two pages blend
 * their alpha as the pager moves.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Its child at index i is the tab for page i; both updateTabStyles and onDraw rely on this.
     */
    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mPager;
    private int mCurrentPosition;
    /**
     * Fraction of the way from mCurrentPosition to the next page, 0 when a page is settled.
     */
    private float mCurrentOffset;
    private boolean mFadeEnabled;
    /**
     * 2dp in pixels.
     */
    private final int mIndicatorHeight;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to the strip's width, so the weight-1 tabs split
        // it equally.
        setFillViewport(true);
        // ViewGroups skip onDraw by default; the indicator is painted there, so drawing must be
        // enabled.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
        mIndicatorPaint.setColor(Color.parseColor("#FFD855"));
    }

    /**
     * Can be called before or after setViewPager; with no tabs yet the restyle does nothing.
     */
    public void setFadeEnabled(boolean fadeEnabled) {
        mFadeEnabled = fadeEnabled;
        updateTabStyles();
    }

    public void setViewPager(ViewPager pager) {
        if (mPager != null) {
            // Unregistering keeps an earlier pager from still driving this strip.
            mPager.removeOnPageChangeListener(this);
        }
        mPager = pager;
        pager.addOnPageChangeListener(this);
        mCurrentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        // A null adapter gives no tabs, and onDraw then returns early.
        int count = adapter == null ? 0 : adapter.getCount();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives each tab an equal share of the container.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            View tab = mTabsContainer.getChildAt(i);
            tab.setSelected(i == mCurrentPosition);
            // Without fading, the current tab is at 1 and all others at 0.6. With fading, at
            // offset 0.25 the current tab is 0.9 and the next is 0.7, so together they trade 0.4
            // of alpha.
            float alpha = i == mCurrentPosition ? 1f : 0.6f;
            if (mFadeEnabled) {
                if (i == mCurrentPosition) {
                    alpha = 1f - 0.4f * mCurrentOffset;
                } else if (i == mCurrentPosition + 1) {
                    alpha = 0.6f + 0.4f * mCurrentOffset;
                }
            }
            tab.setAlpha(alpha);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No tabs means nothing to draw; getChildAt would otherwise return null here.
        if (mTabsContainer.getChildCount() == 0) {
            return;
        }
        View current = mTabsContainer.getChildAt(mCurrentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Example: current tab spans 0 to 100, next tab 100 to 180, offset 0.5. The indicator runs
        // from 50 to 140.
        if (mCurrentOffset > 0f && mCurrentPosition < mTabsContainer.getChildCount() - 1) {
            View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
            left += (next.getLeft() - left) * mCurrentOffset;
            right += (next.getRight() - right) * mCurrentOffset;
        }
        int height = getHeight();
        // The indicator fills the bottom mIndicatorHeight pixels of the strip.
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a scroll, position is the left page and positionOffset runs from 0 up to 1 toward
        // the page after it.
        mCurrentPosition = position;
        mCurrentOffset = positionOffset;
        updateTabStyles();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        // A selected page is settled, so the offset is cleared and the indicator snaps under that
        // tab.
        mCurrentOffset = 0f;
        updateTabStyles();
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
