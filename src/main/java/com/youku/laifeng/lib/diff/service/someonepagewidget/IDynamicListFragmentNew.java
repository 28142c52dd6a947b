/*
 * Declares two no-argument event hooks, for a dynamic comment and a praise click.
 */
package com.youku.laifeng.lib.diff.service.someonepagewidget;

public interface IDynamicListFragmentNew {
    void onEvent_USER_PAGE_DYNAMIC_COMMENT();
    void onEvent_USER_PAGE_DYNAMIC_CLICK_PRAISE();
}
