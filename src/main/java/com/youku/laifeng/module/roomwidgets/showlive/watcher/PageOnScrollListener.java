package com.youku.laifeng.module.roomwidgets.showlive.watcher;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Paging for a list: asks for the next page when scrolled to its end, and reports the last
 * visible position whenever scrolling stops.
 */
public abstract class PageOnScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager mLayoutManager;

    public PageOnScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        int last = mLayoutManager.findLastVisibleItemPosition();
        lastVisiblePosition(last);
        if (last >= mLayoutManager.getItemCount() - 1) {
            loadNextPage();
        }
    }

    public abstract void loadNextPage();

    public abstract void lastVisiblePosition(int lastVisiblePosition);
}
