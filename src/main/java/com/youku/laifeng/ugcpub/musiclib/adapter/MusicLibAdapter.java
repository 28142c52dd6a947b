/*
 * First page of the music library, served by one adapter over a single list of positions.
 * Categories take positions 0 to n-1, the tab row takes position n, and the tracks follow. With a
 * GridLayoutManager, category cells take one span each and the tab row and tracks take the full
 * width. Switching tabs clears the tracks and asks the listener to load the other tab. Tapping the
 * cell flagged isMobre opens the full category list, built from the shown categories plus the
 * hidden ones.
 */
package com.youku.laifeng.ugcpub.musiclib.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.ugcpub.musiclib.activity.DetailMusicActivity;
import com.youku.laifeng.ugcpub.musiclib.activity.MusicLibCategoryActivity;
import com.youku.laifeng.ugcpub.musiclib.bean.CategoryBean;
import com.youku.laifeng.ugcpub.musiclib.bean.MusicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The music library's first page: category cells (four a row, the eighth "更多" when there are
 * more), then the tab row (推荐 = 100, 我的点歌 = 200), then the tracks of the chosen tab.
 */
public class MusicLibAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Public tab ids; getTabType returns one of them so the host knows which list to load.
     */
    public static final int TAB_RECOMMEND = 100;
    public static final int TAB_SELECTED = 200;
    private static final int TYPE_CATEGORY = 1;
    private static final int TYPE_TAB = 2;
    private static final int TYPE_MUSIC = 3;

    public interface OnTabclickListener {
        void onLeftClick();
        void onRightClick();
    }

    private final Context mContext;
    private final OnTabclickListener mTabListener;
    private final List<CategoryBean> mTypes = new ArrayList<CategoryBean>();
    /**
     * Categories left off the first page; they are read only when the isMobre cell is tapped, so
     * setting them does not refresh the list.
     */
    private final List<CategoryBean> mTypesHide = new ArrayList<CategoryBean>();
    private final List<MusicBean> mMusic = new ArrayList<MusicBean>();
    /**
     * Starts on the recommend tab; the host must load recommended tracks first.
     */
    private int mTabType = TAB_RECOMMEND;

    public MusicLibAdapter(Context context, RecyclerView recyclerView, OnTabclickListener listener) {
        mContext = context;
        mTabListener = listener;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // The span lookup is installed only if the RecyclerView already has a GridLayoutManager
        // when the adapter is built; set the manager first.
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) lm;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 4 and eight categories, positions 0 to 7 fill two rows
                    // of four. The tab row and each track then take the whole row.
                    return getItemViewType(position) == TYPE_CATEGORY ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    public int getTabType() {
        return mTabType;
    }

    /**
     * Replaces the shown categories; the caller decides which bean carries isMobre and so shows
     * "更多".
     */
    public void setMusicLibTypes(List<CategoryBean> types) {
        mTypes.clear();
        mTypes.addAll(types);
        notifyDataSetChanged();
    }

    public void setMusicLibTypesHide(List<CategoryBean> types) {
        mTypesHide.clear();
        mTypesHide.addAll(types);
    }

    /**
     * Appends tracks in order, skipping any already present by MusicBean equality.
     */
    public void addMusicBeans(List<MusicBean> music) {
        for (MusicBean m : music) {
            if (!mMusic.contains(m)) {
                mMusic.add(m);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears only the tracks; the categories and the tab row stay in place.
     */
    public void cleanAllData() {
        mMusic.clear();
        notifyDataSetChanged();
    }

    public void clearSelectedState() {
        for (MusicBean m : mMusic) {
            m.isSelected = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 8 categories and 5 tracks, positions 0 to 7 are categories, 8 is the tab row and 9
        // to 13 are tracks.
        if (position < mTypes.size()) {
            return TYPE_CATEGORY;
        }
        return position == mTypes.size() ? TYPE_TAB : TYPE_MUSIC;
    }

    @Override
    public int getItemCount() {
        // The +1 is the tab row, which is counted even when there are no categories and no tracks.
        return mTypes.size() + 1 + mMusic.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MUSIC) {
            return MusicRowHolder.create(mContext);
        }
        int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        if (viewType == TYPE_CATEGORY) {
            TextView tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(pad, pad, pad, pad);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the label
            // is filled in onBindViewHolder.
            return new RecyclerView.ViewHolder(tv) { };
        }
        // The tab row's labels and click handlers are set once here, and onBindViewHolder leaves
        // the tab row untouched.
        LinearLayout tabs = new LinearLayout(mContext);
        tabs.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        final TextView left = new TextView(mContext);
        left.setText("推荐");
        left.setPadding(pad, pad, pad, pad);
        final TextView right = new TextView(mContext);
        right.setText("我的点歌");
        right.setPadding(pad, pad, pad, pad);
        tabs.addView(left);
        tabs.addView(right);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(TAB_RECOMMEND);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(TAB_SELECTED);
            }
        });
        return new RecyclerView.ViewHolder(tabs) { };
    }

    private void switchTab(int tab) {
        // Tapping the tab already shown does nothing, so its tracks are not reloaded.
        if (mTabType == tab) {
            return;
        }
        // mTabType changes before the listener runs, so getTabType inside the callback returns the
        // new tab, and the old tab's tracks are already gone.
        mTabType = tab;
        cleanAllData();
        if (mTabListener != null) {
            if (tab == TAB_RECOMMEND) {
                mTabListener.onLeftClick();
            } else {
                mTabListener.onRightClick();
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Track positions are offset by the categories plus the tab row; with 8 categories,
        // position 9 is track 0.
        int type = getItemViewType(position);
        if (type == TYPE_CATEGORY) {
            // Categories start at position 0, so the position indexes mTypes directly.
            final CategoryBean bean = mTypes.get(position);
            TextView tv = (TextView) holder.itemView;
            tv.setText(bean.isMobre ? "更多" : bean.name);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.isMobre) {
                        // The full list has the shown categories minus the isMobre cell, then the
                        // hidden ones; with seven shown plus "更多" and five hidden, twelve are
                        // passed on.
                        ArrayList<CategoryBean> all = new ArrayList<CategoryBean>();
                        for (CategoryBean c : mTypes) {
                            if (!c.isMobre) all.add(c);
                        }
                        all.addAll(mTypesHide);
                        Intent intent = new Intent(mContext, MusicLibCategoryActivity.class);
                        intent.putParcelableArrayListExtra(MusicLibCategoryActivity.INTENT_KEY_ALL_CATEGORY, all);
                        mContext.startActivity(intent);
                    } else {
                        // A plain category opens its track list by id and name.
                        DetailMusicActivity.launch(mContext, bean.id, bean.name);
                    }
                }
            });
        } else if (type == TYPE_MUSIC) {
            ((MusicRowHolder) holder).bind(mMusic.get(position - mTypes.size() - 1), this);
        }
    }
}
