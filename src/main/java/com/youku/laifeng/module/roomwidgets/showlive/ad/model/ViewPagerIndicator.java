/*
 * Adds count dots to the given container at construction and lights the first one. As a page
 * listener, it maps each selected position onto a dot by taking the position modulo count. A pager
 * with more pages than dots, as in a looping banner, still lights the matching dot.
 */
package com.youku.laifeng.module.roomwidgets.showlive.ad.model;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.youku.laifeng.baselib.utils.UIUtil;

/**
 * Dots under a looping banner: one per page, the current page's dot lit.
 */
public class ViewPagerIndicator implements ViewPager.OnPageChangeListener {
    private static final int COLOR_ON = 0xFFFFFFFF;
    private static final int COLOR_OFF = 0x66FFFFFF;

    private final LinearLayout mContainer;
    private final int mCount;

    public ViewPagerIndicator(Context context, LinearLayout container, int count) {
        mContainer = container;
        mCount = count;
        int size = UIUtil.dip2px(5);
        for (int i = 0; i < count; i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Half the dot size on each side leaves a gap of one dot size between neighbours; for
            // example, 5dp dots sit 5dp apart.
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            container.addView(dot, lp);
        }
        select(0);
    }

    private void select(int index) {
        // Each call gives every child of the container a new oval drawable. Only the child at
        // index gets the lit color.
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == index ? COLOR_ON : COLOR_OFF);
            mContainer.getChildAt(i).setBackgroundDrawable(d);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // With zero dots nothing is lit, and the modulo by zero is avoided. For example, with
        // count 4, position 9 lights dot 1.
        if (mCount > 0) {
            select(position % mCount);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
