/*
 * Feeds video frame thumbnails to a RecyclerView strip for choosing a cover. Frames are appended
 * one at a time through addItemVideoInfo, and each is inserted at the end so only the new cell
 * binds. Every cell is a centre-cropped ImageView of the fixed size given at construction, loading
 * its frame's path through ImageLoader. Tapping a cell hands that cell's VideoFrameInfo to the
 * click listener, if one is set.
 */
package com.youku.laifeng.ugcpub.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.ugcpub.widget.VideoCoverPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Frames of a video in a strip, each itemWidth x itemHeight, in the order they arrive.
 */
public class VideoCoverPickerAdapter extends RecyclerView.Adapter<VideoCoverPickerAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(VideoCoverPicker.VideoFrameInfo info);
    }

    private final Context mContext;
    private final int mItemWidth;
    private final int mItemHeight;
    /**
     * This list only grows through addItemVideoInfo, so once a frame is inserted its position does
     * not change.
     */
    private final List<VideoCoverPicker.VideoFrameInfo> mFrames = new ArrayList<VideoCoverPicker.VideoFrameInfo>();
    private OnItemClickListener mListener;

    public VideoCoverPickerAdapter(Context context, int itemWidth, int itemHeight) {
        mContext = context;
        mItemWidth = itemWidth;
        mItemHeight = itemHeight;
    }

    public int getItemWidth() {
        return mItemWidth;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void addItemVideoInfo(VideoCoverPicker.VideoFrameInfo info) {
        mFrames.add(info);
        // Notifying only the new last index, rather than the whole set, makes the RecyclerView
        // bind just that frame.
        notifyItemInserted(mFrames.size() - 1);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView iv = new ImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setLayoutParams(new RecyclerView.LayoutParams(mItemWidth, mItemHeight));
        return new Holder(iv);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final VideoCoverPicker.VideoFrameInfo info = mFrames.get(position);
        ImageLoader.getInstance().displayImage("file://" + info.path, holder.image);
        // mListener is read at click time, so a listener set after binding still gets taps; info
        // is the frame bound to this cell.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(info);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFrames.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView v) {
            super(v);
            image = v;
        }
    }
}
