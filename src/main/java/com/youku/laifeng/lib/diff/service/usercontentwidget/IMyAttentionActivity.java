/*
 * Declares two no-argument hooks: attentionClick and cancelAttentionClick.
 */
package com.youku.laifeng.lib.diff.service.usercontentwidget;

public interface IMyAttentionActivity {
    void attentionClick();
    void cancelAttentionClick();
}
