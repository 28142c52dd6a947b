// Stand-in for DynamicPagerIndicator (com.kcrason.dynamicpagerindicatorlibrary): a row of tabs bound to a ViewPager; tapping a tab turns the page, turning the page selects the tab.
package com.kcrason.dynamicpagerindicatorlibrary;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Only a row of equal-width tabs is built here; no indicator line is drawn and no styling
 * attributes are read, unlike the library, whose indicator line is its main feature.
 */
public class DynamicPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private OnItemTabClickListener mOnItemTabClickListener;
    private OnOutPageChangeListener mOnOutPageChangeListener;

    public interface OnItemTabClickListener {
        void onItemTabClick(int position);
    }

    public interface OnOutPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public DynamicPagerIndicator(Context context) {
        this(context, null);
    }

    public DynamicPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public void setOnItemTabClickListener(OnItemTabClickListener listener) {
        mOnItemTabClickListener = listener;
    }

    public void setOnOutPageChangeListener(OnOutPageChangeListener listener) {
        mOnOutPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        updateIndicator();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void updateIndicator() {
        removeAllViews();
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            BasePagerTabView tab = createTabView(getContext(), adapter, i);
            TextView title = tab.getTabTextView();
            if (title != null && adapter.getPageTitle(i) != null) {
                title.setText(adapter.getPageTitle(i));
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                    if (mOnItemTabClickListener != null) {
                        mOnItemTabClickListener.onItemTabClick(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        selectTab(mViewPager.getCurrentItem());
    }

    public BasePagerTabView createTabView(Context context, PagerAdapter pagerAdapter, int position) {
        return new BasePagerTabView(context);
    }

    public BasePagerTabView getPagerTabView(int position) {
        View v = getChildAt(position);
        return v instanceof BasePagerTabView ? (BasePagerTabView) v : null;
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Scroll offsets are only passed on to the outer listener, so nothing slides under the tabs as
     * the library's line does; the highlight changes only in onPageSelected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnOutPageChangeListener != null) {
            mOnOutPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (mOnOutPageChangeListener != null) {
            mOnOutPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnOutPageChangeListener != null) {
            mOnOutPageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
