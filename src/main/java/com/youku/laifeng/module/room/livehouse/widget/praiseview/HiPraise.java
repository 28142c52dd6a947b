/*
 * Each praise holds one bitmap. Every toDrawable() call creates a drawable with its own random
 * sway in [-1, 1). On each draw, the drawable computes its position and alpha from the elapsed
 * time, and it marks itself finished once DURATION has passed. A null bitmap finishes on the first
 * draw.
 */
package com.youku.laifeng.module.room.livehouse.widget.praiseview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.youku.laifeng.module.room.livehouse.widget.praiseview.base.IDrawable;
import com.youku.laifeng.module.room.livehouse.widget.praiseview.base.IPraise;

import java.util.Random;

/**
 * One praise heart: rises from the bottom centre along a random sway, fading out over DURATION.
 */
public class HiPraise implements IPraise {
    static final long DURATION = 3000;
    private static final Random RANDOM = new Random();

    private final Bitmap mBitmap;

    public HiPraise(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    @Override
    public IDrawable toDrawable() {
        return new PraiseDrawable(mBitmap, RANDOM.nextFloat() * 2 - 1);
    }

    private static class PraiseDrawable implements IDrawable {
        private final Bitmap mBitmap;
        private final float mSway;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Set on the first draw, so the animation clock starts when the heart is first drawn, not
         * when it is created.
         */
        private long mStart = -1;
        private boolean mFinished;

        PraiseDrawable(Bitmap bitmap, float sway) {
            mBitmap = bitmap;
            mSway = sway;
        }

        @Override
        public void draw(Canvas canvas, long now) {
            if (mBitmap == null) {
                mFinished = true;
                return;
            }
            if (mStart < 0) {
                mStart = now;
            }
            float t = (now - mStart) / (float) DURATION;
            if (t >= 1f) {
                mFinished = true;
                return;
            }
            int w = canvas.getWidth();
            int h = canvas.getHeight();
            // The horizontal offset follows one full sine period, scaled by the sway and a quarter
            // of the width. With width 400, sway 0.5 and t 0.25, the heart sits 50 px right of
            // centre.
            float x = w / 2f - mBitmap.getWidth() / 2f + (float) Math.sin(t * Math.PI * 2) * mSway * w / 4f;
            // Moves linearly from the bottom edge at t 0 to the top at t 1.
            float y = (h - mBitmap.getHeight()) * (1 - t);
            // Alpha fades linearly; for example, t 0.5 gives 127.
            mPaint.setAlpha((int) (255 * (1 - t)));
            canvas.drawBitmap(mBitmap, x, y, mPaint);
        }

        @Override
        public boolean isFinished() {
            return mFinished;
        }
    }
}
