package com.youku.laifeng.lib.diff.service.imareawidget;

import android.content.Context;

/**
 * One event hook for the comment area, given only a Context.
 */
public interface IChatBox {
    void onEvent__PEOPLE_LIVE_COMMENT_AREA_OPERATION(Context context);
}
