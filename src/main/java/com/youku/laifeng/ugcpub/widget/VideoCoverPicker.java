package com.youku.laifeng.ugcpub.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garbeto.sopcastsdk.media.cover.VideoFrameLoader;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.ugcpub.adapter.VideoCoverPickerAdapter;
import com.youku.laifeng.ugcpub.util.PictureUtils;

import java.io.File;
import java.io.IOException;

/**
 * Strip of frames of a video; tapping a frame picks its time as the cover time.
 */
public class VideoCoverPicker extends FrameLayout {

    public interface PickTimeListener {
        void onPickTime(long time);
    }

    public static class VideoFrameInfo {
        public String path;
        public long time;
    }

    private static final int FRAME_COUNT = 15;
    private final RecyclerView mRecyclerView;
    private final VideoCoverPickerAdapter mAdapter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PickTimeListener mListener;
    private VideoFrameLoader mFrameLoader;
    private String mFramesPath;

    public VideoCoverPicker(Context context) {
        this(context, null);
    }

    public VideoCoverPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        int itemWidth = Math.max(1, UIUtil.getScreenWidth(context) / FRAME_COUNT);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new VideoCoverPickerAdapter(context, itemWidth, itemWidth * 16 / 9);
        mAdapter.setOnItemClickListener(new VideoCoverPickerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(VideoFrameInfo info) {
                if (mListener != null) {
                    mListener.onPickTime(info.time);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPickTimeListener(PickTimeListener listener) {
        mListener = listener;
    }

    public void setVideoPath(String videoPath) {
        mFramesPath = PictureUtils.getSaveEditThumbnailDir(getContext());
        long duration = 0;
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(videoPath);
            String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = TextUtils.isEmpty(time) ? 0 : Long.valueOf(time);
        } catch (RuntimeException e) {
            duration = 0;
        } finally {
            try {
                retr.release();
            } catch (IOException ignored) {
            }
        }
        mFrameLoader = new VideoFrameLoader(videoPath, FRAME_COUNT, mAdapter.getItemWidth(), duration,
                new VideoFrameLoader.VideoFrameListener() {
                    @Override
                    public void onFrame(Bitmap bitmap, long time, int index) {
                        final VideoFrameInfo info = new VideoFrameInfo();
                        info.path = PictureUtils.saveImageToSD(bitmap, mFramesPath, time);
                        info.time = time;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.addItemVideoInfo(info);
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                    }
                });
        mFrameLoader.start();
    }

    public void release() {
        if (mFrameLoader != null) {
            mFrameLoader.stopLoad();
        }
        mHandler.removeCallbacksAndMessages(null);
        if (!TextUtils.isEmpty(mFramesPath)) {
            PictureUtils.deleteFile(new File(mFramesPath));
        }
    }
}
