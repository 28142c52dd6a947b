/*
 * Maps the two user-page dynamic actions, commenting and praising, to the LFStatistics events
 * user_page_dynamic_comment and user_page_dynamic_click_praise, making one call per action with no
 * shared state.
 */
package com.youku.youkulive.application.diff.service.impl.someonepagewidget;

import com.youku.laifeng.lib.diff.service.someonepagewidget.IDynamicListFragmentNew;
import com.youku.youkulive.application.manager.LFStatistics;

public class IDynamicListFragmentNewImpl implements IDynamicListFragmentNew {
    @Override
    public void onEvent_USER_PAGE_DYNAMIC_COMMENT() {
        LFStatistics.onEvent("user_page_dynamic_comment");
    }

    @Override
    public void onEvent_USER_PAGE_DYNAMIC_CLICK_PRAISE() {
        LFStatistics.onEvent("user_page_dynamic_click_praise");
    }
}
