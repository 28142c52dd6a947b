package com.youku.laifeng.baselib.utils.visibility.scroll;

import com.youku.laifeng.baselib.utils.visibility.items.ListItem;

/**
 * Gives the visibility tracker the rows of a list.
 */
public interface ItemsProvider {
    ListItem getListItem(int position);

    int listItemSize();
}
