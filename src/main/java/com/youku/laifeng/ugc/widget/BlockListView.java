/*
 * Lays out an adapter's views as a grid of fixed-size blocks. setAdapter attaches this view to the
 * adapter and builds the children. onDataChanged recreates one child per item, each with a click
 * that reports its position. Block size, column count and spacing all come from the adapter at
 * measure and layout time, so the adapter must be set before onDataChanged runs.
 */
package com.youku.laifeng.ugc.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.laifeng.ugc.adapter.BlockListAdapter;

/** Lays the adapter's blocks out in rows of getColumnNum() cells. */
public class BlockListView extends ViewGroup {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private BlockListAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;

    public BlockListView(Context context) {
        super(context);
    }

    public void setAdapter(BlockListAdapter adapter) {
        mAdapter = adapter;
        adapter.attach(this);
        onDataChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void onDataChanged() {
        // Children are rebuilt from scratch on each change rather than reused.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // The index is copied to a final local so that each child's click reports its own
            // position.
            final int pos = i;
            final View child = mAdapter.getView(inflater, i);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(child, pos);
                    }
                }
            });
            addView(child);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        // No children give a height of 0, which also avoids a negative spacing term (rows - 1 =
        // -1).
        if (mAdapter == null || count == 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
            return;
        }
        int w = mAdapter.getBlockWidth();
        int h = mAdapter.getBlockHeight();
        for (int i = 0; i < count; i++) {
            // Each block gets exactly the adapter's size, whatever the child asks for.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        int columns = mAdapter.getColumnNum();
        // Rounds up: 5 children in 3 columns give 2 rows, so the height is 2h plus one vertical
        // space. The width is taken from the spec size, not from the blocks.
        int rows = (count + columns - 1) / columns;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rows * h + (rows - 1) * mAdapter.getVerticalSpace());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mAdapter == null) {
            return;
        }
        int columns = mAdapter.getColumnNum();
        int w = mAdapter.getBlockWidth();
        int h = mAdapter.getBlockHeight();
        for (int i = 0; i < getChildCount(); i++) {
            // Fills row by row from the left: with 3 columns, child 4 sits in column 1 of row 1.
            int left = (i % columns) * (w + mAdapter.getHorizontalSpace());
            int top = (i / columns) * (h + mAdapter.getVerticalSpace());
            getChildAt(i).layout(left, top, left + w, top + h);
        }
    }
}
