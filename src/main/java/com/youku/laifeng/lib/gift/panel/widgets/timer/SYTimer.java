/*
 * A lazily created singleton that keeps running SYTimerTasks on a main-looper Handler. addNotify
 * first cancels any task for the same listener, then registers and starts a new one. A task
 * removes itself through finished when it completes. All list access is synchronized on the
 * instance.
 */
package com.youku.laifeng.lib.gift.panel.widgets.timer;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Countdowns on the main thread, at most one per listener.
 */
public class SYTimer {

    private static SYTimer sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<SYTimerTask> mTasks = new ArrayList<>();

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized SYTimer getInstance() {
        if (sInstance == null) {
            sInstance = new SYTimer();
        }
        return sInstance;
    }

    /** Starts a countdown of duration ms for listener, reporting to stepListener every step ms. */
    public synchronized void addNotify(SYTimerListener listener, long duration, SYTimerTask.SYTimerStepListener stepListener, long step) {
        // Matches listeners by identity, so re-adding the same listener restarts its countdown
        // instead of running two.
        cancelNotify(listener);
        SYTimerTask task = new SYTimerTask(mHandler, listener, duration, stepListener, step);
        mTasks.add(task);
        task.start();
    }

    public synchronized void cancelNotify(SYTimerListener listener) {
        // Walks backwards so removing an entry does not skip the next one.
        for (int i = mTasks.size() - 1; i >= 0; i--) {
            SYTimerTask task = mTasks.get(i);
            if (task.getListener() == listener) {
                task.cancel();
                mTasks.remove(i);
            }
        }
    }

    /**
     * Called by a task when it completes, just before it notifies its listener.
     */
    synchronized void finished(SYTimerTask task) {
        mTasks.remove(task);
    }
}
