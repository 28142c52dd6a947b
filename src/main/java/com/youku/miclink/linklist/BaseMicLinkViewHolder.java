/*
 * A RecyclerView holder base that keeps its adapter and an item click listener. It wires clicks on
 * the whole row and, on request, on child views, and passes the adapter and the holder's current
 * adapter position to the listener. Subclasses fill the row in onBind.
 */
package com.youku.miclink.linklist;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseMicLinkViewHolder extends RecyclerView.ViewHolder {
    protected OnItemClickListener onItemClickListener;
    protected BaseMicLinkAdapter adapter;

    public BaseMicLinkViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The row's click handler is attached only when a listener is given. With null, rows ignore
     * clicks and nothing is reported.
     */
    public BaseMicLinkViewHolder(View itemView, BaseMicLinkAdapter adapter, OnItemClickListener onItemClickListener) {
        super(itemView);
        this.adapter = adapter;
        this.onItemClickListener = onItemClickListener;
        if (onItemClickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseMicLinkViewHolder.this.onItemClickListener.onItemClick(v, getAdapterPosition(), adapter);
                }
            });
        }
    }

    /**
     * Subclasses call this for each child view whose clicks should go to onItemChildClick rather
     * than onItemClick. It does nothing if the view or the listener is null.
     */
    public void postClick(View view) {
        if (view != null && onItemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseMicLinkViewHolder.this.onItemClickListener.onItemChildClick(v, getAdapterPosition(), adapter);
                }
            });
        }
    }

    /**
     * Called by the adapter with a non-null item. Subclasses must reset every view they touch,
     * because holders are recycled.
     */
    public abstract void onBind(int position, @NonNull RecyclerItem itemData);
}
