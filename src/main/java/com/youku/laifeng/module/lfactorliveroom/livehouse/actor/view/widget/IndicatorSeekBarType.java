package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.widget;

/**
 * Seek bar layout modes as plain int constants from 0 to 4, not an enum, so any int can be passed.
 */
public interface IndicatorSeekBarType {
    /**
     * Continuous
     * <<--------->
     * |         |
     */
    int CONTINUOUS = 0;
    /**
     * Continuous with progress description
     * <<--------->
     * 0%      100%
     */
    int CONTINUOUS_TEXTS_ENDS = 1;
    /**
     * Discrete ticks
     * <<--------->
     * ||||||||||||
     */
    int DISCRETE_TICKS = 2;

    /**
     * Discrete ticks with progress description
     * <<--------->
     * |||||||||||
     * 1  5  9  14
     */
    int DISCRETE_TICKS_TEXTS = 3;
    /**
     * Discrete ticks with progress description
     * <<--------->
     * |||||||||||
     * 0%       100%
     */
    int DISCRETE_TICKS_TEXTS_ENDS = 4;
}
