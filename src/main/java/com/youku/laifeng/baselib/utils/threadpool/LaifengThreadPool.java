/*
 * Wraps one fixed-size ThreadPoolExecutor backed by a PriorityBlockingQueue, so waiting
 * PriorityRunnable tasks are taken in their compareTo order. getInstance lazily builds the shared
 * four-thread pool. The package-private constructor lets LiveRoomThreadPool own a separate one.
 */
package com.youku.laifeng.baselib.utils.threadpool;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app-wide worker pool.
 */
public class LaifengThreadPool {
    private static LaifengThreadPool sInstance;

    private final ThreadPoolExecutor mExecutor;

    LaifengThreadPool(final String name, int threads) {
        // Core and maximum sizes are equal and the queue is unbounded. At most threads workers
        // ever run, and tasks beyond that wait in the queue rather than being refused for lack of
        // room.
        mExecutor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "-" + mCount.incrementAndGet());
                // Daemon workers do not keep the JVM alive, and they are named name-1, name-2 and
                // so on.
                thread.setDaemon(true);
                return thread;
            }
        });
        // With core timeout on, idle workers exit after 30 seconds and are created again on the
        // next execute.
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public static synchronized LaifengThreadPool getInstance() {
        if (sInstance == null) {
            sInstance = new LaifengThreadPool("laifeng-pool", 4);
        }
        return sInstance;
    }

    public void execute(PriorityRunnable runnable) {
        mExecutor.execute(runnable);
    }

    /**
     * Interrupts running tasks and drops queued ones. After this, execute on the same pool is
     * rejected.
     */
    void shutdownNow() {
        mExecutor.shutdownNow();
    }
}
