/*
 * Names each new thread with the given prefix, a dash and a counter that starts at 1, e.g. pool-1,
 * then pool-2.
 */
package com.youku.pushflow.threadpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private final String mName;
    /**
     * The atomic counter keeps numbers distinct when threads are created concurrently.
     */
    private final AtomicInteger mCount = new AtomicInteger(1);

    public NamedThreadFactory(String name) {
        mName = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, mName + "-" + mCount.getAndIncrement());
    }
}
