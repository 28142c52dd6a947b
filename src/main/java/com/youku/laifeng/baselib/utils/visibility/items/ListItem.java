package com.youku.laifeng.baselib.utils.visibility.items;

import android.view.View;

/**
 * A list row that plays something while it is the most visible row.
 */
public interface ListItem {
    void setActive(View currentView, int newActiveViewPosition);

    void deactivate(View currentView, int position);
}
