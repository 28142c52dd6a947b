/*
 * Adds a leading gap of space pixels before the first thumbnail of the trim strip, and a trailing
 * gap after the last one only when there are more than ten thumbnails.
 */
package com.youku.laifeng.ugcpub.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves space before the first and after the last of thumbnailsCount items of the trim strip.
 */
public class EditSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int thumbnailsCount;

    public EditSpacingItemDecoration(int space, int thumbnailsCount) {
        this.space = space;
        this.thumbnailsCount = thumbnailsCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // For example, with thumbnailsCount 12, position 0 gets left space and position 11 gets
        // right space; with 8, only position 0 is padded. A view with no adapter position (-1)
        // gets no offset.
        if (position == 0) {
            outRect.left = space;
        } else if (thumbnailsCount > 10 && position == thumbnailsCount - 1) {
            outRect.right = space;
        }
    }
}
