package com.youku.laifeng.lib.diff.service.imareawidget;

import android.content.Context;

/**
 * One event hook for a nickname click, given only a Context.
 */
public interface IChatBoxContent {
    void onEvent_PEOPLE_LIVE_COMMENT_AREA_USER_NICKNAME_CLICK(Context context);
}
