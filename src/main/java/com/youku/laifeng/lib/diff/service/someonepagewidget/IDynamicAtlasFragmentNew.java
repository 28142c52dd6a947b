/*
 * Declares one no-argument event hook for a multi-picture item click.
 */
package com.youku.laifeng.lib.diff.service.someonepagewidget;

public interface IDynamicAtlasFragmentNew {
    void onEvent_USER_PAGE_MULTI_PIC_ITEM_CLICK();
}
