/*
 * A custom view that fills its bottom part with a sine-wave edged shape whose height follows
 * mProgress from 0 to 100. setProgress clamps the value and, the first time progress falls
 * strictly between 0 and 100, starts an endless animator. On every frame the animator moves
 * mWaveOffset from 0 to 1 and redraws. release() stops that animator, and resetProgress() also
 * clears the level. onDraw rebuilds one Path per frame from the width, height, progress and
 * offset.
 */
package com.youku.laifeng.module.room.livehouse.pk.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Treasure box progress drawn as a water level (0..100) with a moving wave on top.
 */
public class WaveProgressView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int mProgress;
    private float mWaveOffset;
    private ValueAnimator mAnimator;

    public WaveProgressView(Context context) {
        this(context, null);
    }

    public WaveProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(0x99FFD700);
    }

    public void setProgress(int progress) {
        // Clamps to 0..100. For example, 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        // Creates the animator at most once until release() clears it. A value of 0 or 100 does
        // not start it, and it is not stopped here when progress later reaches 0 or 100.
        if (mAnimator == null && mProgress > 0 && mProgress < 100) {
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
            mAnimator.setDuration(1500);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each 1500 ms cycle moves the offset from 0 to 1, which shifts the wave by
                    // one full period across the width.
                    mWaveOffset = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        }
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Stops the animation first, so a later setProgress between 1 and 99 starts a fresh animator.
     */
    public void resetProgress() {
        release();
        mProgress = 0;
        mWaveOffset = 0;
        invalidate();
    }

    public void release() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // At zero progress, or before layout gives a size, nothing is drawn.
        if (w == 0 || h == 0 || mProgress == 0) {
            return;
        }
        // Water line measured from the top. For example, h 200 and progress 25 give 200 - 50 =
        // 150, so the bottom 50 px are filled.
        float level = h - h * mProgress / 100f;
        // The wave height is one twentieth of the view height (10 px for h 200), and it is flat at
        // 100 so the box looks full.
        float amp = mProgress >= 100 ? 0 : h / 20f;
        mPath.reset();
        mPath.moveTo(0, h);
        // Samples every 4 px. When w is not a multiple of 4, the last sample falls short of w, and
        // the lineTo(w, h) after the loop closes the gap.
        for (int x = 0; x <= w; x += 4) {
            // x / w runs from 0 to 1 across the view, so exactly one sine period spans the width,
            // and the offset slides it sideways.
            double angle = 2 * Math.PI * (x / (double) w + mWaveOffset);
            mPath.lineTo(x, (float) (level + amp * Math.sin(angle)));
        }
        mPath.lineTo(w, h);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
