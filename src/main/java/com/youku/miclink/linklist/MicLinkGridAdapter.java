/*
 * Inflates the grid row layout and creates a MicLinkGridViewHolder for it. Each holder gets this
 * adapter and the item click listener that is set at that moment.
 */
package com.youku.miclink.linklist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.laifeng.module.lfactorliveroom.R;

public class MicLinkGridAdapter extends BaseMicLinkAdapter {

    @Override
    public MicLinkGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lf_mic_link_grid, parent, false);
        return new MicLinkGridViewHolder(view, this,onItemClickListener);
    }
}
