/*
 * Receives the comment-area operation callback with an empty body, so the event is neither logged
 * nor reported and the context is unused.
 */
package com.youku.youkulive.application.diff.service.impl.imareawidget;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.imareawidget.IChatBox;

public class IChatBoxImpl implements IChatBox {
    @Override
    public void onEvent__PEOPLE_LIVE_COMMENT_AREA_OPERATION(Context context) {
    }
}
