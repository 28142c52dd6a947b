/*
 * Supplies the thumbnails of the video trim strip to a RecyclerView. Frames are appended through
 * addItemVideoInfo, which inserts at the end and notifies only that index. Each cell is a
 * centre-cropped ImageView of the constructor's width that fills the strip's height, loading its
 * frame from the local path with ImageLoader. Cells have no click handling.
 */
package com.youku.laifeng.ugcpub.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.ugcpub.model.VideoEditInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails of the trim strip, itemWidth wide, in arrival order.
 */
public class VideoEditAdapter extends RecyclerView.Adapter<VideoEditAdapter.Holder> {
    private final Context mContext;
    private final int mItemWidth;
    private final List<VideoEditInfo> mInfos = new ArrayList<VideoEditInfo>();

    public VideoEditAdapter(Context context, int itemWidth) {
        mContext = context;
        mItemWidth = itemWidth;
    }

    public void addItemVideoInfo(VideoEditInfo info) {
        mInfos.add(info);
        notifyItemInserted(mInfos.size() - 1);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView iv = new ImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With MATCH_PARENT height every thumbnail is as tall as the RecyclerView, while its width
        // stays the fixed itemWidth.
        iv.setLayoutParams(new RecyclerView.LayoutParams(mItemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(iv);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ImageLoader.getInstance().displayImage("file://" + mInfos.get(position).path, holder.image);
    }

    @Override
    public int getItemCount() {
        return mInfos.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView v) {
            super(v);
            image = v;
        }
    }
}
