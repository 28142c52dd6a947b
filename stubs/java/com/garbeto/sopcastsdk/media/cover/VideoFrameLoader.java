// Stand-in for the garbeto SopCast SDK: takes count frames spread evenly over a video (scaled to
// the given width) on a worker thread; the platform retriever does the decoding.
package com.garbeto.sopcastsdk.media.cover;

import android.graphics.Bitmap;

import com.garbeto.sopcastsdk.utils.MediaFiles;

public class VideoFrameLoader {
    public interface VideoFrameListener {
        void onFrame(Bitmap bitmap, long timeMs, int index);

        void onFail();
    }

    private final String mPath;
    private final int mCount;
    private final int mWidth;
    private final long mDurationMs;
    private final VideoFrameListener mListener;
    private volatile boolean mStopped;

    public VideoFrameLoader(String path, int count, int width, long durationMs, VideoFrameListener listener) {
        mPath = path;
        mCount = count;
        mWidth = width;
        mDurationMs = durationMs;
        mListener = listener;
    }

    public void start() {
        mStopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int delivered = 0;
                for (int i = 0; i < mCount && !mStopped; i++) {
                    long time = mCount > 1 ? mDurationMs * i / (mCount - 1) : 0;
                    Bitmap frame = MediaFiles.frameAt(mPath, time);
                    if (frame == null) {
                        continue;
                    }
                    if (mWidth > 0 && frame.getWidth() > 0) {
                        int height = Math.max(1, frame.getHeight() * mWidth / frame.getWidth());
                        frame = Bitmap.createScaledBitmap(frame, mWidth, height, true);
                    }
                    delivered++;
                    mListener.onFrame(frame, time, i);
                }
                if (delivered == 0 && !mStopped) {
                    mListener.onFail();
                }
            }
        }, "VideoFrameLoader").start();
    }

    public void stopLoad() {
        mStopped = true;
    }
}
