package com.youku.laifeng.lib.someonepagewidget.common.event;

/**
 * The page's user was put on (position 1) or taken off (position 0) the blacklist.
 */
public class UpdateBlackListEvent {
    public int position;

    public UpdateBlackListEvent(int position) {
        this.position = position;
    }
}
