/*
 * Declares one no-argument hook, itemClick, returning nothing.
 */
package com.youku.laifeng.lib.diff.service.usercontentwidget;

public interface IMyAttentionListAdapter {
    void itemClick();
}
