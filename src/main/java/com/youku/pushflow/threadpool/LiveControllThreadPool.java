/*
 * Runs PriorityRunnable tasks on one process-wide executor whose work queue is a
 * PriorityBlockingQueue ordered by PriorityCompare. getInstance builds the instance lazily with
 * double-checked locking. releaseAndShutdown stops the executor and drops the instance, so the
 * next getInstance builds a fresh pool. execute and submit pass work on only while the executor is
 * not shut down, and clear drops tasks that have not started yet.
 */
package com.youku.pushflow.threadpool;

import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LiveControllThreadPool {

    private PriorityBlockingQueue queue;
    private ThreadPoolExecutor threadPoolExecutor;
    /**
     * Volatile so that a thread which sees a non-null instance outside the lock also sees it fully
     * built.
     */
    private volatile static LiveControllThreadPool instance;

    private LiveControllThreadPool() {
        init();
    }

    public static LiveControllThreadPool getInstance() {
        if (instance == null) {
            synchronized (LiveControllThreadPool.class) {
                if (instance == null) {
                    instance = new LiveControllThreadPool();
                }
            }
        }
        return instance;
    }

    public static void releaseAndShutdown() {
        if (instance != null) {
            instance.shutdown();
            instance = null;
        }
    }

    private void init() {
        queue = new PriorityBlockingQueue(10, new PriorityCompare());
        // The queue is unbounded, so offers never fail. The pool therefore never grows past its
        // single core thread, tasks run one at a time in queue order, and the maximum of 3 is not
        // reached.
        threadPoolExecutor = new ThreadPoolExecutor(
                1,
                3,
                120,
                TimeUnit.SECONDS,
                queue,
                new NamedThreadFactory("LiveRoomThreadPool"),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    public void execute(PriorityRunnable action) {
        if (!threadPoolExecutor.isShutdown()) {
            threadPoolExecutor.execute(action);
        }
    }

    public void execute(List<PriorityRunnable> actions) {
        for (PriorityRunnable action : actions) {
            if (!threadPoolExecutor.isShutdown()) {
                threadPoolExecutor.execute(action);
            }
        }
    }

    public <T> Future<T> submit(PriorityRunnable action, T result) {
        return threadPoolExecutor.isShutdown() ? null : threadPoolExecutor.submit(action, result);
    }

    public void clear() {
        if (queue != null) {
            queue.clear();
        }
    }

    private void shutdown() {
        try {
            threadPoolExecutor.shutdown();
            // Waits at most 200 ms for running and queued tasks to finish, then interrupts them.
            if (!threadPoolExecutor.awaitTermination(200, TimeUnit.MILLISECONDS)) {
                threadPoolExecutor.shutdownNow();
            }
        } catch (InterruptedException ie) {
            threadPoolExecutor.shutdownNow();
        }
    }

}
