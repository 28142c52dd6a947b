/*
 * Receives the comment-area nickname click callback but does nothing with it: nothing is logged or
 * reported, and the context is ignored.
 */
package com.youku.youkulive.application.diff.service.impl.imareawidget;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.imareawidget.IChatBoxContent;

public class IChatBoxContentImpl implements IChatBoxContent {
    @Override
    public void onEvent_PEOPLE_LIVE_COMMENT_AREA_USER_NICKNAME_CLICK(Context context) {
    }
}
