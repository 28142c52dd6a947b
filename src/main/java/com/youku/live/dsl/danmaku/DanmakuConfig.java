/*
 * Plain mutable holder of danmaku styling values; every int field starts at 0 until a caller
 * assigns it.
 */
package com.youku.live.dsl.danmaku;

public class DanmakuConfig {

    /**
     * text字号
     */
    public int textSize = 0;

    /**
     * text颜色
     */
    public int textColor = 0;

    /**
     * 弹幕的背景颜色
     */
    public int danmuBg = 0;

    /**
     * 弹幕内边距
     */
    public int innerPadding = 0;

    /**
     * 弹幕背景圆角
     */
    public int bgRadius = 0;
}
