package com.youku.laifeng.lib.someonepagewidget.common.event;

/**
 * A user was blocked from its page: the attention list drops the row at position.
 */
public class UpdateAttentionListEvent {
    public int position;

    public UpdateAttentionListEvent(int position) {
        this.position = position;
    }
}
