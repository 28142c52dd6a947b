/*
 * Counts sponsors while the sponsor button is held. Attaching to a window starts a main-thread
 * tick every FRAME_MS that increments the frame, draws "+frame" in the centre and calls
 * onPlayIndex. stop ends the run with onStop, reaching MAX_FRAMES ends it with onFinish, and
 * detaching ends it with neither. A new attach restarts from frame 0.
 */
package com.youku.laifeng.ugc.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * The held-sponsor-button animation: ticks a frame every FRAME_MS, reporting each tick (one
 * more sponsor) until stopped; finishes by itself after MAX_FRAMES.
 */
public class SponsorAnimationSurfaceView extends View {
    public interface OnFramePlayCallback {
        void onStart();

        void onPlayIndex();

        void onStop();

        void onFinish();
    }

    private static final long FRAME_MS = 300;
    private static final int MAX_FRAMES = 99;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnFramePlayCallback mCallback;
    private int mFrame;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // A tick still posted when the run ended does nothing.
            if (!mRunning) {
                return;
            }
            mFrame++;
            invalidate();
            if (mCallback != null) {
                mCallback.onPlayIndex();
            }
            // After the 99th tick, about 99 × 300 ms = 29.7 s after the start, the run finishes by
            // itself and no further tick is posted.
            if (mFrame >= MAX_FRAMES) {
                mRunning = false;
                if (mCallback != null) {
                    mCallback.onFinish();
                }
            } else {
                mHandler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public SponsorAnimationSurfaceView(Context context) {
        super(context);
        mPaint.setColor(Color.parseColor("#FF5A6E"));
        mPaint.setTextSize(64);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setFramePlayCallback(OnFramePlayCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mRunning = true;
        mFrame = 0;
        if (mCallback != null) {
            mCallback.onStart();
        }
        mHandler.postDelayed(mTick, FRAME_MS);
    }

    public void stop() {
        // Only a running animation reports onStop, so calling stop twice, or after onFinish, is
        // silent.
        if (mRunning) {
            mRunning = false;
            mHandler.removeCallbacks(mTick);
            if (mCallback != null) {
                mCallback.onStop();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching cancels the pending tick, so no callback fires after the view leaves the
        // window.
        mRunning = false;
        mHandler.removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At frame 0, before the first tick, nothing is drawn.
        if (mFrame > 0) {
            canvas.drawText("+" + mFrame, getWidth() / 2f, getHeight() / 2f, mPaint);
        }
    }
}
