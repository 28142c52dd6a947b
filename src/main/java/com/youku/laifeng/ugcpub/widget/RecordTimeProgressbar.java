/*
 * Draws how much of the maximum length has been recorded, with a mark at each pause and one at
 * MIN_TIME. start posts a repeating tick on the view's message queue that pulls the time from
 * updateCurrentTime. setCurrent caps that time at the maximum, fires reachMinProgress once per
 * crossing, and stops the tick with reachMaxProgress at the limit. pause records the current time
 * as a segment end in mGaps, and deleteGap rolls back to the previous end, firing
 * reachZeroProgress when nothing is left.
 */
package com.youku.laifeng.ugcpub.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Recording time bar: the recorded length of all segments against the maximum, a mark at the end
 * of every segment (a gap) and at the minimum length. While running it asks the listener for the
 * current time every refresh period.
 */
public class RecordTimeProgressbar extends View {
    public static final long MIN_TIME = 3000L;

    public interface RecordProcessListener {
        void reachZeroProgress();
        void reachMinProgress();
        void reachMaxProgress();
        long updateCurrentTime();
    }

    /**
     * Segment end times in ms, kept in ascending order because pause only appends a value greater
     * than the last.
     */
    private final List<Long> mGaps = new ArrayList<Long>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecordProcessListener mListener;
    private long mMaxTime = 60000L;
    private long mRefreshTime = 100L;
    private long mCurrentTime;
    private boolean mRunning;
    private boolean mMinReported;

    /**
     * mRunning is checked again after setCurrent because reaching the maximum there stops the
     * timer; without that check the tick would be posted again.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            if (mListener != null) {
                setCurrent(mListener.updateCurrentTime());
            }
            if (mRunning) {
                postDelayed(this, mRefreshTime);
            }
        }
    };

    public RecordTimeProgressbar(Context context) {
        this(context, null);
    }

    public RecordTimeProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setCurrent(long time) {
        // Capped so that an overrunning clock never draws past the right edge.
        mCurrentTime = Math.min(time, mMaxTime);
        // mMinReported makes reachMinProgress fire once, not on every tick past the minimum.
        if (!mMinReported && passedMin()) {
            mMinReported = true;
            if (mListener != null) {
                mListener.reachMinProgress();
            }
        }
        invalidate();
        if (reachMax()) {
            mRunning = false;
            if (mListener != null) {
                mListener.reachMaxProgress();
            }
        }
    }

    public void setRecordListener(RecordProcessListener listener) {
        mListener = listener;
    }

    public void setMaxTime(long maxTime) {
        mMaxTime = maxTime > 0 ? maxTime : 60000L;
        invalidate();
    }

    public void setRefreshTime(long refreshTime) {
        mRefreshTime = refreshTime;
    }

    public void start() {
        mRunning = true;
        // Removing first keeps two tick chains from running at once when start is called twice.
        removeCallbacks(mTick);
        post(mTick);
    }

    /** Ends the running segment and marks its end. */
    public void pause() {
        mRunning = false;
        removeCallbacks(mTick);
        if (mListener != null) {
            mCurrentTime = Math.min(mListener.updateCurrentTime(), mMaxTime);
        }
        // Skips duplicates, so pausing twice at 4200 ms adds one mark.
        if (mGaps.isEmpty() || mGaps.get(mGaps.size() - 1) < mCurrentTime) {
            mGaps.add(mCurrentTime);
        }
        invalidate();
    }

    /** Removes the last segment. */
    public void deleteGap() {
        if (!mGaps.isEmpty()) {
            mGaps.remove(mGaps.size() - 1);
        }
        mCurrentTime = mGaps.isEmpty() ? 0 : mGaps.get(mGaps.size() - 1);
        // Recomputed so that deleting back below the minimum lets reachMinProgress fire again on
        // the next crossing.
        mMinReported = passedMin();
        invalidate();
        if (mCurrentTime == 0 && mListener != null) {
            mListener.reachZeroProgress();
        }
    }

    /** The music ended before the limit: what is recorded is the whole length. */
    public void setReachMaxTime() {
        // Shrinks the maximum to what is recorded, so setCurrent sees reachMax as true, stops the
        // tick and sends reachMaxProgress; the floor of 1 keeps onDraw's divisor above 0 when
        // nothing is recorded.
        mMaxTime = Math.max(1, mCurrentTime);
        setCurrent(mCurrentTime);
    }

    public long getCurrentTime() {
        return mCurrentTime;
    }

    public boolean isNoRecord() {
        return mCurrentTime <= 0 && mGaps.isEmpty();
    }

    public boolean passedMin() {
        // With a maximum below MIN_TIME, the maximum itself is the threshold, so a 2000 ms maximum
        // passes at 2000.
        return mCurrentTime >= Math.min(MIN_TIME, mMaxTime);
    }

    public boolean reachMax() {
        return mCurrentTime >= mMaxTime;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        mPaint.setColor(Color.parseColor("#ffa000"));
        canvas.drawRect(0, 0, w * (float) mCurrentTime / mMaxTime, h, mPaint);
        mPaint.setColor(Color.WHITE);
        for (Long gap : mGaps) {
            float x = w * (float) gap / mMaxTime;
            canvas.drawRect(x - 1, 0, x + 1, h, mPaint);
        }
        // With the default 60000 ms maximum, the minimum mark sits at 5% of the width.
        float min = w * (float) MIN_TIME / mMaxTime;
        canvas.drawRect(min - 1, 0, min + 1, h, mPaint);
    }
}
