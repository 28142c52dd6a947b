/*
 * Shows a horizontal strip of thumbnails taken from a video, with a draggable selector over it
 * that picks a point in time. setVideoPath reads the video's duration and starts a frame loader.
 * The loader's callback saves each bitmap to a thumbnail directory and posts its path and time to
 * a handler, which appends it to the adapter. Touches go to a ViewDragHelper that moves only the
 * selector image; releasing it reports the chosen time as a percentage to the listener.
 * setProgress moves the selector from outside, and release stops loading and deletes the saved
 * thumbnails.
 */
package com.youku.laifeng.ugcpub.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garbeto.sopcastsdk.media.cover.VideoFrameLoader;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.adapter.VideoCoverPickerAdapter;
import com.youku.laifeng.ugcpub.util.PictureUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class VideoEffectFramePicker extends RelativeLayout {

    public interface PickProgressListener {
        void onPickProgress(int progress);
    }

    private Context mContext;
    private RecyclerView mRecyclerView;
    private VideoCoverPickerAdapter mAdapter;
    private ImageView mChooseBg;
    private PickProgressListener mListener;
    /**
     * Thumbnail width in pixels, set to one fifteenth of the screen width; the adapter cells, the
     * selector size and the loader all use it.
     */
    private int mItemWidth;
    private int mItemHeight;
    private VideoFrameLoader mFrameLoader;
    private String mFramesPath;
    private ViewDragHelper mDragHelper;
    /**
     * Video length in milliseconds, as reported by MediaMetadataRetriever, or 0 if the duration
     * metadata was empty.
     */
    private long mDuration;
    /**
     * Time under the selector, in the same milliseconds as mDuration; it is updated on every drag
     * move and read when the drag is released.
     */
    private long mPickTime = 0;

    public VideoEffectFramePicker(Context context) {
        this(context, null);
    }

    public VideoEffectFramePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoEffectFramePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public void setPickProgressListener(PickProgressListener listener) {
        mListener = listener;
    }

    private void init(){
        // On a 1080 px wide screen, items are 72 px wide and 72*16/9 = 128 px tall, so they are
        // portrait 9:16 cells.
        mItemWidth = UIUtil.getScreenWidth(mContext) / 15;
        mItemHeight = mItemWidth * 16/9;
        View.inflate(mContext, R.layout.lf_ugc_publish_layout_video_effect_frame_picker, this);
        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        RelativeLayout.LayoutParams rvLp = (LayoutParams) mRecyclerView.getLayoutParams();
        rvLp.topMargin = Utils.DpToPx(3);
        rvLp.bottomMargin = Utils.DpToPx(3);
        mRecyclerView.setLayoutParams(rvLp);
        mChooseBg = (ImageView)findViewById(R.id.chooseBg);
        RelativeLayout.LayoutParams ivParams = (LayoutParams) mChooseBg.getLayoutParams();
        // The selector is 3 dp wider and 6 dp taller than one thumbnail, which matches the 3 dp
        // top and bottom margins given to the list above.
        ivParams.width = mItemWidth + Utils.DpToPx(3);
        ivParams.height = mItemHeight + Utils.DpToPx(6);
        mChooseBg.setLayoutParams(ivParams);
        Drawable drawable = mChooseBg.getDrawable();
        mChooseBg.invalidateDrawable(drawable);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new VideoCoverPickerAdapter(mContext, mItemWidth, mItemHeight);
        mRecyclerView.setAdapter(mAdapter);
        // Handler() binds to the looper of the thread that builds this view, so frames posted from
        // the loader callback reach the adapter on that thread.
        mFrameUpdateHandler = new FrameUpdateHandler(this);
        // The helper must exist before any touch arrives, because both touch overrides call it
        // without a null check.
        mDragHelper = ViewDragHelper.create(this, 1f, mDragCallback);
    }

    /**
     * Must run after construction, since it needs mItemWidth and mFrameListener. The retriever is
     * released in the finally block, so it is freed even when setDataSource throws.
     */
    public void setVideoPath(String videoPath) {
        mFramesPath = PictureUtils.getSaveEditThumbnailDir(mContext);
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        String time;
        try {
            retr.setDataSource(videoPath);
            time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } finally {
            try { retr.release(); } catch (java.io.IOException ignored) { }
        }
        mDuration = TextUtils.isEmpty(time)?0:Long.valueOf(time);
        // Asks the loader for 15 frames at thumbnail width, spread over mDuration; each frame
        // arrives through mFrameListener.onFrame.
        mFrameLoader = new VideoFrameLoader(videoPath, 15, mItemWidth, mDuration, mFrameListener);
        mFrameLoader.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps receiving the rest of the gesture, so the helper sees moves and the
        // final release.
        return true;
    }

    public void setProgress(int value) {
        // With a view width of 1000 px, 72 px items and value 50, the selector's left edge goes to
        // (928 * 50 / 100) = 464.
        int x = (int)((getWidth() - mItemWidth) * value / 100f);
        mChooseBg.setLeft(x);
        mChooseBg.setRight(x + mItemWidth + Utils.DpToPx(3));
    }

    private ViewDragHelper.Callback mDragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the selector can be dragged; touches on the thumbnail list start no drag.
            return child == mChooseBg;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int leftBound = getPaddingLeft();
            // The left edge stays between the left padding and the width minus the selector width
            // minus that same padding.
            int rightBound = getWidth() - mChooseBg.getWidth() - leftBound;
            return Math.min(Math.max(left, leftBound), rightBound);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Returning a non-zero range lets the helper start a horizontal drag.
            return getMeasuredWidth() - child.getMeasuredWidth();
        }

        // For example, with left = 300, a 600 px range and a duration of 10000 ms, mPickTime
        // becomes 300 * 10000 / 600 = 5000 ms.
        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // map the selector's left edge onto the video timeline
            mPickTime = left * mDuration / (getWidth() - mChooseBg.getWidth() - getPaddingLeft());
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Turns the chosen time back into a percentage of the video: 5000 ms of 10000 ms gives
            // 50.
            int progress = (int) (mPickTime * 100.0 / mDuration);
            if (mListener != null)
                mListener.onPickProgress(progress);
        }
    };

    private VideoFrameLoader.VideoFrameListener mFrameListener = new VideoFrameLoader.VideoFrameListener() {
        @Override
        public void onFrame(Bitmap bitmap, long time, int index) {
            // Each frame is written to disk first, and only its file path and time are passed on,
            // not the bitmap.
            String path = PictureUtils.saveImageToSD(bitmap, mFramesPath, time);
            VideoCoverPicker.VideoFrameInfo info = new VideoCoverPicker.VideoFrameInfo();
            info.path = path;
            info.time = time;
            // Hands the saved frame to the handler, so the adapter is changed only on the
            // handler's thread.
            Message msg = mFrameUpdateHandler.obtainMessage(MSG_SAVE_SUCCESS);
            msg.obj = info;
            mFrameUpdateHandler.sendMessage(msg);
        }

        @Override
        public void onFail() {
        }
    };

    private static class FrameUpdateHandler extends Handler {

        /**
         * A weak reference, so a message still queued does not keep a discarded picker alive; the
         * null check below drops such messages.
         */
        private final WeakReference<VideoEffectFramePicker> mPicker;

        FrameUpdateHandler(VideoEffectFramePicker activity) {
            mPicker = new WeakReference<VideoEffectFramePicker>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoEffectFramePicker picker = mPicker.get();
            if (picker != null) {
                switch (msg.what) {
                    case MSG_SAVE_SUCCESS:
                        if (picker.mAdapter != null) {
                            VideoCoverPicker.VideoFrameInfo info = (VideoCoverPicker.VideoFrameInfo) msg.obj;
                            picker.mAdapter.addItemVideoInfo(info);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Deletes the whole thumbnail directory that setVideoPath chose; nothing is deleted if no
     * video was ever set.
     */
    private void clearFrames() {
        if (!TextUtils.isEmpty(mFramesPath)){
            PictureUtils.deleteFile(new File(mFramesPath));
        }
    }

    /**
     * Stops the loader before deleting its files, so later frames are not saved into a directory
     * that has just been cleared.
     */
    public void release(){
        if (mFrameLoader != null)
            mFrameLoader.stopLoad();
        clearFrames();
    }

    private static final int MSG_SAVE_SUCCESS = 0;
    private FrameUpdateHandler mFrameUpdateHandler;
}
