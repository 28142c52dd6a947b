package com.youku.laifeng.playerwidget.report;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes player events (start, first frame, error, stop) to the play log off the caller's thread.
 * shutdown ends the current worker; the next use starts a new one.
 */
public class PlayerReporter {
    private static final String TAG = "PlayerReporter";
    private static PlayerReporter sInstance;
    private ExecutorService mExecutor;

    public static synchronized PlayerReporter getInstance() {
        if (sInstance == null) {
            sInstance = new PlayerReporter();
        }
        return sInstance;
    }

    public synchronized void report(final String event, final String roomId, final String url, final String detail) {
        if (mExecutor == null || mExecutor.isShutdown()) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
        final long time = System.currentTimeMillis();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, event + " room=" + roomId + " url=" + url + " " + detail + " at " + time);
            }
        });
    }

    public synchronized void shutdown() {
        if (mExecutor != null) {
            mExecutor.shutdown();
            mExecutor = null;
        }
    }
}
