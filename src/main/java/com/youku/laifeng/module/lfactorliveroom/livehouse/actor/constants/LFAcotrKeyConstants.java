/*
 * Holds the two string codes the streamer side uses to choose portrait or landscape screen mode.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.constants;

/**
 * 主播端使用到的key值
 */

public class LFAcotrKeyConstants {
    public static final String ACOTR_SCREEN_MODEL_STANDARD = "1";//竖屏
    public static final String ACOTR_SCREEN_MODEL_EXPAND = "2";//横屏
}
