package com.youku.laifeng.module.roomwidgets.showlive.end;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid whose vertical scrolling can be switched off, for a list inside a scrolling page.
 */
public class NoScrollLayoutManager extends GridLayoutManager {
    private boolean mScrollEnabled = true;

    public NoScrollLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return mScrollEnabled && super.canScrollVertically();
    }
}
