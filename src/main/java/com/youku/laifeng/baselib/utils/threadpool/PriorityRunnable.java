/*
 * Orders pool tasks by a caller-given priority, then by a process-wide creation counter, giving
 * PriorityBlockingQueue a total order.
 */
package com.youku.laifeng.baselib.utils.threadpool;

/**
 * A task for the app's pools; higher priority runs first, equal priorities in submit order.
 */
public abstract class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {
    public static final int PRIORITY_NORMAL = 0;

    private static long sSequence;

    private final int mPriority;
    private final long mSequence;

    public PriorityRunnable() {
        this(PRIORITY_NORMAL);
    }

    public PriorityRunnable(int priority) {
        mPriority = priority;
        synchronized (PriorityRunnable.class) {
            // The counter is taken at construction, so ties follow creation order, not the time
            // execute is called. The class lock keeps the numbers unique across threads.
            mSequence = sSequence++;
        }
    }

    @Override
    public int compareTo(PriorityRunnable other) {
        if (mPriority != other.mPriority) {
            // A larger priority sorts first. Priority 5 against 0 returns -1, so the queue hands
            // out the priority-5 task first.
            return mPriority > other.mPriority ? -1 : 1;
        }
        return mSequence < other.mSequence ? -1 : (mSequence == other.mSequence ? 0 : 1);
    }
}
