package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.widget;

/**
 * Indicator形状
 */

public interface IndicatorType {
    /**
     * |----------------|
     * <p>
     * |    |80|     |
     * <p>
     */
    int RECTANGLE = 0;

    /**
     * |----------------|
     * <p>
     * |   (80)  |
     * <p>
     */
    int RECTANGLE_ROUNDED_CORNER = 1;

    /**
     * |---------------|
     * <p>
     * |     /80/    |
     * <p>
     */
    int CIRCULAR_BUBBLE = 2;

    /**
     * |----------------|
     * <p>
     * |   CUSTOM  |
     * <p>
     */
    int CUSTOM = 3;
}
