/*
 * Forwards a click on a multi-picture item of the user page to LFStatistics as the fixed event
 * user_page_multi_pic_item_click.
 */
package com.youku.youkulive.application.diff.service.impl.someonepagewidget;

import com.youku.laifeng.lib.diff.service.someonepagewidget.IDynamicAtlasFragmentNew;
import com.youku.youkulive.application.manager.LFStatistics;

public class IDynamicAtlasFragmentNewImpl implements IDynamicAtlasFragmentNew {
    @Override
    public void onEvent_USER_PAGE_MULTI_PIC_ITEM_CLICK() {
        LFStatistics.onEvent("user_page_multi_pic_item_click");
    }
}
