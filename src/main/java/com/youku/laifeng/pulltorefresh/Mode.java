package com.youku.laifeng.pulltorefresh;

/**
 * Which pulls a pull-to-refresh list answers.
 */
public enum Mode {
    DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
}
