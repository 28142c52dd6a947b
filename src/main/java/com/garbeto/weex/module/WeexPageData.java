package com.garbeto.weex.module;

/**
 * 一个 Weex 页面的加载参数。
 */
public class WeexPageData {
    public String url;
}
