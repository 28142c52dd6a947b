/*
 * Plain data holder for one ad entry: title, image, icon, a link with per-platform alternatives in
 * ext, a millisecond start/end window, an id, a type flag and display flags. It has no behavior of
 * its own; callers fill and read the public fields directly.
 */
package com.youku.laifeng.module.roomwidgets.showlive.ad.model;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through Java serialization, so any field added here
 * must be serializable too.
 */
public class AdModel implements Serializable{
    /**
     * 广告标题
     */
    public String title;

    /**
     * 广告内容
     */
    public String image;

    /**
     * 广告链接地址(底层Native默认展示在Webview上的地址,只可用于open)
     */
    public String link;

    /**
     * 配置各个平台对应的URL,如果link或bottomLink无法替换,用此字段替换(key 不能为空,若无替换url传空字符串)
     *      ##示例 {"android":"","ios":"","wp":"","web":""}
     */
    public String ext;

    /**
     * 广告图标(直接使用)
     */
    public String icon;

    /**
     * 广告开始时间(毫秒)
     */
    public long startTimestamp;

    /**
     * 广告结束时间(毫秒)同上
     */
    public long endTimestamp;

    /**
     * 广告id
     */
    public long rotationId;

    /**
     * 广告类型(0表示打开广告，1表示打开分享面板)
     */
    public int type;
    /**
     * 底栏链接地址
     */
    public String bottomLink;
    public boolean transparent;
    public boolean share;

    /**
     * 状态栏是否透明，1：透明，2：深色，3：浅色
     */
    public int statusbarstyle;
}
