/*
 * Queues upload tasks on one background thread, so they run strictly in order. addTask wraps each
 * BeanUpload in a DataUploadRunnable, records it in mTasks and schedules a wrapper. The wrapper
 * skips tasks cancelled while waiting and tracks the running one in mCurrent. cancelAllTask
 * interrupts the running task and marks every waiting one to be skipped; all list access goes
 * through the instance lock.
 */
package com.youku.laifeng.ugcpub.pub.image.upload;

import com.youku.laifeng.ugcpub.pub.image.bean.BeanUpload;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs upload tasks one after another on a background thread.
 */
public class DataUploader {
    private static DataUploader sInstance;
    /**
     * One worker, so tasks never overlap.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final List<DataUploadRunnable> mTasks = new ArrayList<DataUploadRunnable>();
    /** Tasks cancelled before they started: they are skipped. */
    private final List<DataUploadRunnable> mCancelled = new ArrayList<DataUploadRunnable>();
    /** Task handed to the worker thread, set before it starts running. */
    private DataUploadRunnable mCurrent;

    public static synchronized DataUploader getInstance() {
        if (sInstance == null) {
            sInstance = new DataUploader();
        }
        return sInstance;
    }

    public synchronized String addTask(BeanUpload bean) {
        final DataUploadRunnable task = new DataUploadRunnable(bean);
        mTasks.add(task);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (DataUploader.this) {
                    // A task cancelled while queued is dropped here without running.
                    if (mCancelled.remove(task)) {
                        mTasks.remove(task);
                        return;
                    }
                    // Set under the lock, so cancelAllTask sees it even before the task reports
                    // itself as running.
                    mCurrent = task;
                }
                try {
                    // Runs outside the lock, so cancelAllTask can be called during the upload.
                    task.run();
                } finally {
                    // The finally block clears the bookkeeping even if the task throws.
                    synchronized (DataUploader.this) {
                        mTasks.remove(task);
                        mCurrent = null;
                    }
                }
            }
        });
        return task.getId();
    }

    public synchronized void cancelAllTask() {
        for (DataUploadRunnable task : mTasks) {
            // A started task is interrupted; a waiting one is only marked, and the worker skips it
            // when its turn comes.
            if (task.isRunning() || task == mCurrent) {
                task.interupt();
            } else {
                mCancelled.add(task);
            }
        }
    }
}
