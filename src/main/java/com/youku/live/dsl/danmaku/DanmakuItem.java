/*
 * Holds one danmaku's text together with its own display config, created fresh for each item.
 */
package com.youku.live.dsl.danmaku;

/**
 * 一条弹幕
 */
public class DanmakuItem {

    public CharSequence text;

    public DanmakuConfig config = new DanmakuConfig();

}
