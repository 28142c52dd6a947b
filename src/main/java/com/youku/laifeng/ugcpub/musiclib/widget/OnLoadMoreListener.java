/*
 * Scroll listener that calls loadMore whenever a downward scroll leaves the final adapter item
 * visible. It fires on every such scroll event, so loadMore must tolerate repeated calls.
 */
package com.youku.laifeng.ugcpub.musiclib.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls loadMore when a list scrolled down shows its last item.
 */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager mLayoutManager;

    public OnLoadMoreListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Upward scrolls and purely horizontal ones (dy 0) never trigger a load.
        if (dy <= 0) {
            return;
        }
        int last = mLayoutManager.findLastVisibleItemPosition();
        // With 20 items, a last visible index of 19 meets 19 and fires.
        if (last >= mLayoutManager.getItemCount() - 1) {
            loadMore();
        }
    }

    public abstract void loadMore();
}
