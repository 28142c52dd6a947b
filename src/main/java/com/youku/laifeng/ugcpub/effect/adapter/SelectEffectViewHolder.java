/*
 * Caches an effect tile's name label and square selection overlay, both built and passed in by the
 * adapter, so binding needs no view lookups.
 */
package com.youku.laifeng.ugcpub.effect.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class SelectEffectViewHolder extends RecyclerView.ViewHolder {
    public TextView textViewName;
    public TextView textViewFore;

    public SelectEffectViewHolder(View itemView, TextView name, TextView fore) {
        super(itemView);
        textViewName = name;
        textViewFore = fore;
    }
}
