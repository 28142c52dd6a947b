/*
 * Callback through which page-driven code toggles three menu entries on the hosting screen.
 */
package com.youku.interaction.interfaces;

/**
 * 承载 H5 页面的界面：页面可以设置右上角“更多”菜单里显示的项。
 */
public interface IWebViewActivity {

    void setMoreMenu(boolean showShare, boolean showCopy, boolean showWeb);
}
