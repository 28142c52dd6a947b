package com.youku.laifeng.baselib.utils.threadpool;

/**
 * Worker pool of one live room; released when the room closes and made anew on next use.
 */
public class LiveRoomThreadPool {
    private static LiveRoomThreadPool sInstance;

    private final LaifengThreadPool mPool = new LaifengThreadPool("live-room-pool", 2);

    public static synchronized LiveRoomThreadPool getInstance() {
        if (sInstance == null) {
            sInstance = new LiveRoomThreadPool();
        }
        return sInstance;
    }

    public static synchronized void releaseAndShutdown() {
        if (sInstance != null) {
            sInstance.mPool.shutdownNow();
            sInstance = null;
        }
    }

    public void execute(PriorityRunnable runnable) {
        mPool.execute(runnable);
    }
}
