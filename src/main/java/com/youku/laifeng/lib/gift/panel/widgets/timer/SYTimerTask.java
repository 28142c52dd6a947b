/*
 * A Runnable that reposts itself on the shared Handler. Each run stops if cancelled. If the
 * elapsed time has reached the duration, it deregisters from SYTimer and notifies its listener
 * once. Otherwise it reports the elapsed time to the step listener and schedules the next step.
 */
package com.youku.laifeng.lib.gift.panel.widgets.timer;

import android.os.Handler;

/**
 * One countdown of SYTimer: every step ms it reports the time elapsed, and after duration ms it
 * notifies its listener once.
 */
public class SYTimerTask implements Runnable {

    public interface SYTimerStepListener {
        void onStepNotify(long step, long duration);

        void onStepError(long step, long duration);
    }

    private final Handler mHandler;
    private final SYTimerListener mListener;
    private final SYTimerStepListener mStepListener;
    private final long mDuration;
    private final long mStep;
    private long mElapsed;
    private boolean mCancelled;

    SYTimerTask(Handler handler, SYTimerListener listener, long duration, SYTimerStepListener stepListener, long step) {
        mHandler = handler;
        mListener = listener;
        mDuration = duration;
        mStepListener = stepListener;
        // A non-positive step becomes the whole duration, giving one report at 0 and then the end.
        mStep = step <= 0 ? duration : step;
    }

    SYTimerListener getListener() {
        return mListener;
    }

    void start() {
        // The first run is posted without delay and reports an elapsed time of 0.
        mHandler.post(this);
    }

    void cancel() {
        // The flag also stops a run that was already taken off the queue when removeCallbacks is
        // called.
        mCancelled = true;
        mHandler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (mCancelled) {
            return;
        }
        // A duration of 0 or less notifies on the first run, with no step report.
        if (mElapsed >= mDuration) {
            SYTimer.getInstance().finished(this);
            mListener.onNotify();
            return;
        }
        if (mStepListener != null) {
            try {
                // A RuntimeException from onStepNotify is turned into an onStepError call and the
                // countdown continues; an exception from onStepError itself is not caught.
                mStepListener.onStepNotify(mElapsed, mDuration);
            } catch (RuntimeException e) {
                mStepListener.onStepError(mElapsed, mDuration);
            }
        }
        // The last step is shortened to end exactly at the duration. With duration 1000 and step
        // 300, reports come at 0, 300, 600 and 900, then a 100 ms delay leads to the notify at
        // 1000.
        long next = Math.min(mStep, mDuration - mElapsed);
        mElapsed += next;
        // Elapsed time counts the scheduled delays, not measured clock time.
        mHandler.postDelayed(this, next);
    }
}
