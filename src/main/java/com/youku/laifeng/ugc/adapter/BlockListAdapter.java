/*
 * Holds a block list's items and cell geometry. BlockListView reads the package-visible size
 * fields, and displayBlocks replaces the items and tells the attached view to rebuild. Subclasses
 * supply the view of each cell.
 */
package com.youku.laifeng.ugc.adapter;

import android.view.LayoutInflater;
import android.view.View;

import com.youku.laifeng.ugc.widget.BlockListView;

import java.util.ArrayList;
import java.util.List;

/** Blocks of a BlockListView: equal-size cells in columns with spacing. */
public abstract class BlockListAdapter {
    private final List<Object> mItems = new ArrayList<Object>();
    private BlockListView mView;
    int mBlockWidth;
    int mBlockHeight;
    int mColumnNum = 1;
    int mHorizontalSpace;
    int mVerticalSpace;

    public abstract View getView(LayoutInflater inflater, int pos);

    public void setBlockSize(int width, int height) {
        mBlockWidth = width;
        mBlockHeight = height;
    }

    public void setColumnNum(int columnNum) {
        // Clamps to at least one column, so a zero or negative count cannot leave the view with no
        // columns.
        mColumnNum = Math.max(1, columnNum);
    }

    public void setSpace(int horizontal, int vertical) {
        mHorizontalSpace = horizontal;
        mVerticalSpace = vertical;
    }

    public int getBlockWidth() {
        return mBlockWidth;
    }

    public int getBlockHeight() {
        return mBlockHeight;
    }

    public int getColumnNum() {
        return mColumnNum;
    }

    public int getHorizontalSpace() {
        return mHorizontalSpace;
    }

    public int getVerticalSpace() {
        return mVerticalSpace;
    }

    public int getCount() {
        return mItems.size();
    }

    public Object getItem(int pos) {
        return mItems.get(pos);
    }

    public void displayBlocks(List<?> items) {
        // The items are copied, so later changes to the caller's list do not show until the next
        // call; null clears the blocks.
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        if (mView != null) {
            mView.onDataChanged();
        }
    }

    public void attach(BlockListView view) {
        // Until attach is called, displayBlocks stores items without notifying any view.
        mView = view;
    }
}
