package com.youku.laifeng.lib.diff.service.livehouse;

import android.content.Context;

/**
 * A single event hook given a Context and returning nothing.
 */
public interface IPublishFragment {
    void onEvent_HOME_TAB_ADD_SLIDE_TO_PIC(Context context);
}
