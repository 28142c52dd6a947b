/*
 * One-method callback interface that takes the Context to act from.
 */
package com.youku.laifeng.baselib.service.diff;

import android.content.Context;

public interface IBaseListStateViewFragment {
    void onEvent_V30_ATTENTION_EMPTY_CLICK_TO_WATCH_LIVE(Context context);
}
