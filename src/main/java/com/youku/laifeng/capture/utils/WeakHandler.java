/*
 * Wraps a Handler bound to the main looper, so posted runnables run on the main thread whatever
 * thread posts them. Passing a specific runnable to removeCallbacks drops only that runnable's
 * pending posts.
 */
package com.youku.laifeng.capture.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread handler for delayed UI work; removeCallbacks(null) drops everything still pending.
 */
public class WeakHandler {
    private final Handler mHandler;

    public WeakHandler() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return mHandler.postDelayed(r, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        if (r == null) {
            mHandler.removeCallbacksAndMessages(null);
        } else {
            mHandler.removeCallbacks(r);
        }
    }
}
