/*
 * Filter picker: builds a horizontal RecyclerView whose items are the filter names, read once from
 * YKMBeautyConfigCenter.getFilterConfigs at construction. They are shown through the shared
 * customize adapter, with no icons. A tap highlights the item in the adapter and is then forwarded
 * with its position; setClickPosition only moves the highlight and reports nothing.
 */
package com.youku.ykmediasdk.beautyview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.youku.ykmediasdk.beautyconfig.YKMBeautyConfigCenter;
import com.youku.ykmediasdk.beautyconfig.YKMFilterConfigItem;

import java.util.ArrayList;

/**
 * 滤镜选择界面: one item per LUT filter of the config center, in filterIndex order.
 */
public class MediaSDKFilterSettingView extends FrameLayout implements MediaSDKRecyclerViewAdapterForBeautyCutomize.OnItemClickListener {

    public interface OnFilterItemClickListener {
        void onFilterItemClick(View view, int position);
    }

    private MediaSDKRecyclerViewAdapterForBeautyCutomize mAdapter;
    private OnFilterItemClickListener mListener;

    public MediaSDKFilterSettingView(@NonNull Context context) {
        this(context, null);
    }

    public MediaSDKFilterSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new MediaSDKRecyclerViewAdapterForBeautyCutomize(context);
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<Drawable> icons = new ArrayList<Drawable>();
        // The list is read once here; later changes to the filter configs don't reach it.
        for (YKMFilterConfigItem item : YKMBeautyConfigCenter.getFilterConfigs()) {
            names.add(item.itemName);
            // One null icon per name keeps both lists the same length, so the adapter shows text
            // only.
            icons.add(null);
        }
        mAdapter.updateData(names, icons);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        // Full width, with the height fitted to the item row.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setClickPosition(int position) {
        mAdapter.setClickPosition(position);
    }

    public void setOnItemClickListener(OnFilterItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (mListener != null) {
            // position is the index in the getFilterConfigs order used to fill the list.
            mListener.onFilterItemClick(view, position);
        }
    }
}
