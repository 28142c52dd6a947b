package com.youku.laifeng.baselib.commonwidget.base.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over {@link #mListItems}; subclasses make the rows and report row clicks to
 * {@link #mOnItemClickListener}.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    public interface OnItemClickListener {
        void onClick(int position);
    }

    protected List<T> mListItems = new ArrayList<T>();
    protected OnItemClickListener mOnItemClickListener;

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public T getItem(int position) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getItemList() {
        return mListItems;
    }

    /** Shows {@code items} instead of the current rows. */
    public void replace(List<T> items) {
        mListItems.clear();
        if (items != null) {
            mListItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** Adds rows after the current ones. */
    public void append(List<T> items) {
        if (items != null) {
            mListItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
