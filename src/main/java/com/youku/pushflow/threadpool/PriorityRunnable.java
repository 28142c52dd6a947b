package com.youku.pushflow.threadpool;

/**
 * A task of the live-control pool; a higher priority runs first.
 */
public abstract class PriorityRunnable implements Runnable {
    private final int mPriority;

    public PriorityRunnable(int priority) {
        mPriority = priority;
    }

    public int getPriority() {
        return mPriority;
    }
}
