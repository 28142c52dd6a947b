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
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final List<DataUploadRunnable> mTasks = new ArrayList<DataUploadRunnable>();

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
                try {
                    task.run();
                } finally {
                    synchronized (DataUploader.this) {
                        mTasks.remove(task);
                    }
                }
            }
        });
        return task.getId();
    }

    public synchronized void cancelAllTask() {
        for (DataUploadRunnable task : mTasks) {
            task.interupt();
        }
    }
}
