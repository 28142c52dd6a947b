/*
 * Called about once a second with the milliseconds since start.
 */
package com.youku.miclink.linklist;

public interface TimerListener {
    void onTick(long time);
}
