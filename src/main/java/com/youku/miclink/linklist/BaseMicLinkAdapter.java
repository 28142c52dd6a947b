/*
 * RecyclerView adapter base that keeps the item list and a chronometer for subclasses to read.
 * onBindViewHolder hands each holder its position and item, while subclasses create the holders.
 * submitList copies the caller's items into its own list, so later changes to the caller's list do
 * not show.
 */
package com.youku.miclink.linklist;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the grid's items and the shared chronometer; subclasses create the holders.
 */
public abstract class BaseMicLinkAdapter extends RecyclerView.Adapter<BaseMicLinkViewHolder> {

    protected OnItemClickListener onItemClickListener;
    /**
     * The list is owned here and never replaced. getList returns it directly, so edits made
     * through it change the adapter's data without any notify.
     */
    private final List<RecyclerItem> mList = new ArrayList<>();
    private HmsChronometer mChronometer;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces all items; null clears the list.
     */
    public void submitList(List<RecyclerItem> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * No notify is sent here, so the view shows the new item only after a later
     * notifyDataSetChanged or submitList.
     */
    public void addItem(RecyclerItem item) {
        mList.add(item);
    }

    public List<RecyclerItem> getList() {
        return mList;
    }

    /**
     * Positions outside 0 to size minus 1 throw IndexOutOfBoundsException.
     */
    public RecyclerItem getItem(int position) {
        return mList.get(position);
    }

    public void setChronometer(HmsChronometer chronometer) {
        mChronometer = chronometer;
    }

    public HmsChronometer getChronometer() {
        return mChronometer;
    }

    @Override
    public void onBindViewHolder(BaseMicLinkViewHolder holder, int position) {
        holder.onBind(position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
