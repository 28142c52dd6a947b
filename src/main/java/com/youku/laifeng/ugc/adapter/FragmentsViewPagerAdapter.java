/*
 * Pages a fixed list of fragments through FragmentPagerAdapter, with an optional parallel array of
 * titles.
 */
package com.youku.laifeng.ugc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/** Pages of fixed fragments, with optional tab titles. */
public class FragmentsViewPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<? extends Fragment> mFragments;
    private final String[] mTitles;

    public FragmentsViewPagerAdapter(FragmentManager fm, ArrayList<? extends Fragment> fragments) {
        this(fm, fragments, null);
    }

    public FragmentsViewPagerAdapter(FragmentManager fm, ArrayList<? extends Fragment> fragments, String[] titles) {
        super(fm);
        // The list is kept rather than copied, so getCount follows its current size.
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no title array, or one shorter than the list, the pages it does not cover get null
        // titles.
        return mTitles != null && position < mTitles.length ? mTitles[position] : null;
    }
}
