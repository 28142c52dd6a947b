package com.youku.laifeng.lib.gift.panel.widgets.timer;

/**
 * Told once when its SYTimer countdown ends.
 */
public interface SYTimerListener {
    void onNotify();
}
