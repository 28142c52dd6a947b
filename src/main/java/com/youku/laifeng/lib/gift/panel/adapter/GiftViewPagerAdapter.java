/*
 * Serves prebuilt GiftBaseView pages, one per list entry, with titles taken from a parallel list.
 * The pages live for the adapter's lifetime and are only attached to and detached from the pager's
 * container.
 */
package com.youku.laifeng.lib.gift.panel.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.youku.laifeng.lib.gift.panel.view.giftview.GiftBaseView;

import java.util.ArrayList;

/**
 * One page per gift category, titled with the category name.
 */
public class GiftViewPagerAdapter extends PagerAdapter {

    private final ArrayList<GiftBaseView> mViews;
    private final ArrayList<String> mTitles;

    public GiftViewPagerAdapter(ArrayList<GiftBaseView> views, ArrayList<String> titles) {
        mViews = views;
        mTitles = titles;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the page view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // Adds the page only when it has no parent, since adding a view that already has one
        // throws IllegalStateException.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the page; it stays in mViews and is re-added on the next instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title list may be shorter than the page list; pages without a title get an empty
        // string.
        return position < mTitles.size() ? mTitles.get(position) : "";
    }
}
