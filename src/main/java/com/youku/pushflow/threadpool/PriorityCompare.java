package com.youku.pushflow.threadpool;

import java.util.Comparator;

/**
 * Orders queued tasks by descending priority; tasks without a priority count as 0.
 */
public class PriorityCompare implements Comparator<Runnable> {
    @Override
    public int compare(Runnable a, Runnable b) {
        return priorityOf(b) - priorityOf(a);
    }

    private static int priorityOf(Runnable r) {
        return r instanceof PriorityRunnable ? ((PriorityRunnable) r).getPriority() : 0;
    }
}
