/*
 * Extends GridView so that views can follow the adapter's items, each taking one cell. setAdapter
 * keeps the caller's adapter and, once any footer exists, gives the grid a FooterAdapter. That
 * adapter serves the inner positions from the caller's adapter and the trailing positions from the
 * footer list. addFooterView runs setAdapter again, so a footer added after the adapter takes
 * effect.
 */
package com.youku.laifeng.pulltorefresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that can end with footer views, each taking one cell after the adapter's items.
 */
public class FooterGridView extends GridView {

    /**
     * data is what getItem returns for the footer's cell; selectable is what isEnabled returns for
     * it.
     */
    private static class Footer {
        View view;
        Object data;
        boolean selectable;
    }

    private final List<Footer> mFooters = new ArrayList<Footer>();
    private ListAdapter mInnerAdapter;

    public FooterGridView(Context context) {
        super(context);
    }

    public FooterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFooterView(View view, Object data, boolean isSelectable) {
        Footer footer = new Footer();
        footer.view = view;
        footer.data = data;
        footer.selectable = isSelectable;
        mFooters.add(footer);
        if (mInnerAdapter != null) {
            // Resetting the adapter makes the grid lay out again with the new count, since the
            // footer list sends no data-change notice of its own.
            setAdapter(mInnerAdapter);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mInnerAdapter = adapter;
        // Without footers the grid gets the caller's adapter as it is; a null adapter is never
        // wrapped.
        super.setAdapter(adapter == null || mFooters.isEmpty() ? adapter : new FooterAdapter(adapter));
    }

    private class FooterAdapter implements ListAdapter {
        private final ListAdapter mInner;

        FooterAdapter(ListAdapter inner) {
            mInner = inner;
        }

        private boolean isFooter(int position) {
            // Positions at or after the inner count are footers: with 5 items, position 6 is the
            // second footer.
            return position >= mInner.getCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returns false because footers can be unselectable, so the grid has to ask isEnabled
            // for each position.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return isFooter(position) ? mFooters.get(position - mInner.getCount()).selectable
                    : mInner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the inner adapter, so its notifyDataSetChanged refreshes
            // the whole grid, footers included.
            mInner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mInner.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mInner.getCount() + mFooters.size();
        }

        @Override
        public Object getItem(int position) {
            return isFooter(position) ? mFooters.get(position - mInner.getCount()).data : mInner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            // Every footer reports the id -1.
            return isFooter(position) ? -1 : mInner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mInner.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (isFooter(position)) {
                return mFooters.get(position - mInner.getCount()).view;
            }
            return mInner.getView(position, convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            // IGNORE_ITEM_VIEW_TYPE keeps footer views out of recycling, so a footer view is never
            // handed to the inner adapter as convertView.
            return isFooter(position) ? IGNORE_ITEM_VIEW_TYPE : mInner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mInner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }
    }
}
