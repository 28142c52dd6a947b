/*
 * Each page is the view at that index of the list given at construction. instantiateItem returns
 * the view itself as the page key, isViewFromObject compares keys by identity, and destroyItem
 * detaches the view again.
 */
package com.youku.laifeng.baselib.commonwidget.base.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages made of ready views, one view a page.
 */
public class ViewPagerAdapterView extends PagerAdapter {
    private final List<? extends View> mViews;

    public ViewPagerAdapterView(List<? extends View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view still attached to some parent is detached first, because addView refuses a child
        // that already has a parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
