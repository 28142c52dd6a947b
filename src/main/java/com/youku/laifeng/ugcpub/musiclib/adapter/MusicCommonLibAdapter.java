/*
 * Adapter with a single row type that shows a growing list of tracks. Pages append with addMusic,
 * duplicates skipped, and reset with clearData. Each row is created and bound by MusicRowHolder,
 * which also receives this adapter.
 */
package com.youku.laifeng.ugcpub.musiclib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.youku.laifeng.ugcpub.musiclib.bean.MusicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain list of tracks (a category, a search, my music).
 */
public class MusicCommonLibAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final List<MusicBean> mMusic = new ArrayList<MusicBean>();

    public MusicCommonLibAdapter(Context context) {
        mContext = context;
    }

    /**
     * Appends in order and skips any track the list already contains by MusicBean equality; this
     * includes repeats within the same batch, since the list grows as it goes.
     */
    public void addMusic(List<MusicBean> music) {
        for (MusicBean m : music) {
            if (!mMusic.contains(m)) {
                mMusic.add(m);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes every track; a page calls this before loading a fresh list.
     */
    public void clearData() {
        mMusic.clear();
        notifyDataSetChanged();
    }

    /** Un-highlights every row. */
    public void clearSelectedState() {
        for (MusicBean m : mMusic) {
            m.isSelected = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row is a track.
        return MusicRowHolder.create(mContext);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MusicRowHolder) holder).bind(mMusic.get(position), this);
    }

    @Override
    public int getItemCount() {
        return mMusic.size();
    }
}
