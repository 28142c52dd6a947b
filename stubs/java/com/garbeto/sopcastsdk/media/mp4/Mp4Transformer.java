// Stand-in for the garbeto SopCast SDK: transcodes a video for upload (size limits, bitrate, time
// range). Without the SDK's codec chain the source is written out unchanged.
package com.garbeto.sopcastsdk.media.mp4;

import android.media.MediaMetadataRetriever;

import com.garbeto.sopcastsdk.utils.MediaFiles;

import java.io.File;

public class Mp4Transformer {
    public interface OnTransformListener {
        void onProgress(int percent);

        void onFinished();

        void onInterrupted();
    }

    private String mInPath;
    private String mOutPath;
    private int mMinSize;
    private int mMaxSize;
    private int mBitrate;
    private long mStartUs;
    private long mEndUs = Long.MAX_VALUE;
    private OnTransformListener mListener;
    private int mWidth;
    private int mHeight;
    private long mDurationMs;
    private volatile boolean mStopped;

    public void setMaxSize(int minSize, int maxSize) {
        mMinSize = minSize;
        mMaxSize = maxSize;
    }

    public void setPath(String inPath, String outPath) {
        mInPath = inPath;
        mOutPath = outPath;
    }

    public void setTime(long startUs, long endUs) {
        mStartUs = startUs;
        mEndUs = endUs;
    }

    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    public void setListener(OnTransformListener listener) {
        mListener = listener;
    }

    /**
     * Reads the source's size and duration; 10000 on success, 10001 (path error) when the source
     * can't be read.
     */
    public int prepare() {
        if (mInPath == null || !new File(mInPath).isFile()) {
            return 10001;
        }
        mWidth = MediaFiles.metadataInt(mInPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        mHeight = MediaFiles.metadataInt(mInPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        long duration = MediaFiles.metadataInt(mInPath, MediaMetadataRetriever.METADATA_KEY_DURATION);
        long endMs = mEndUs == Long.MAX_VALUE ? duration : Math.min(duration, mEndUs / 1000);
        mDurationMs = Math.max(0, endMs - mStartUs / 1000);
        return 10000;
    }

    public int getVideoWidth() {
        return mWidth;
    }

    public int getVideoHeight() {
        return mHeight;
    }

    public long getVideoDuration() {
        return mDurationMs;
    }

    public void start() {
        mStopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = MediaFiles.copy(mInPath, mOutPath) && !mStopped;
                MediaFiles.onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener == null) {
                            return;
                        }
                        if (ok) {
                            mListener.onProgress(100);
                            mListener.onFinished();
                        } else {
                            mListener.onInterrupted();
                        }
                    }
                });
            }
        }, "Mp4Transformer").start();
    }

    public void stop() {
        mStopped = true;
    }
}
