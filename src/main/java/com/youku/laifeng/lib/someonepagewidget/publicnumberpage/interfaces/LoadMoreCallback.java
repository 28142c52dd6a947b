package com.youku.laifeng.lib.someonepagewidget.publicnumberpage.interfaces;

/**
 * Told when a list reaches its last row and the next page should load.
 */
public interface LoadMoreCallback {
    void load();
}
