/*
 * Wraps one chat row for the float message RecyclerView; the item view passed in must be a
 * FloatChatItemView, or the cast throws ClassCastException.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FloatMessageViewHolder extends RecyclerView.ViewHolder {
    public FloatChatItemView chatItemView;

    public FloatMessageViewHolder(View itemView) {
        super(itemView);
        chatItemView = (FloatChatItemView) itemView;
    }


}
