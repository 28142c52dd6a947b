/*
 * Declares one no-argument event hook for a replay-type cover click.
 */
package com.youku.laifeng.lib.diff.service.someonepagewidget;

public interface IRoomDynamicAdapterNew {
    void onEvent_USER_PAGE_REPLAY_TYPE_COVER_CLICK();
}
