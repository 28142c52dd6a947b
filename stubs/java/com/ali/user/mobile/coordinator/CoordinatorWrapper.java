// Stand-in for the Alibaba passport (user) SDK: runs an AsyncTask on the thread pool.
package com.ali.user.mobile.coordinator;

import android.os.AsyncTask;

public class CoordinatorWrapper<Params> {
    @SuppressWarnings("unchecked")
    public void execute(AsyncTask<Params, ?, ?> task, Params... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
