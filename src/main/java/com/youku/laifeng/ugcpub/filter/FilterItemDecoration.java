/*
 * RecyclerView spacing that puts outSpace at the list's two ends and half of innerSpace on each
 * side of inner edges, so neighbours end up innerSpace apart.
 */
package com.youku.laifeng.ugcpub.filter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Outer space before the first item and after the last, inner space between items.
 */
public class FilterItemDecoration extends RecyclerView.ItemDecoration {
    private final int outSpace;
    private final int innerSpace;

    public FilterItemDecoration(int outSpace, int innerSpace) {
        this.outSpace = outSpace;
        this.innerSpace = innerSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With outSpace 20 and innerSpace 10 over three items, the offsets come out 20/5, 5/5 and
        // 5/20, and a lone item gets 20 on both sides; an odd innerSpace such as 7 gives 3 per
        // side, a gap of 6.
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        outRect.left = position == 0 ? outSpace : innerSpace / 2;
        outRect.right = position == count - 1 ? outSpace : innerSpace / 2;
    }
}
