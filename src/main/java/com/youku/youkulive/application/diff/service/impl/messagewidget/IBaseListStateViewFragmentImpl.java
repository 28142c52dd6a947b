/*
 * Gives the list state view fragment a callback for the empty follow list's watch-live click; its
 * body is empty.
 */
package com.youku.youkulive.application.diff.service.impl.messagewidget;

import android.content.Context;

import com.youku.laifeng.baselib.service.diff.IBaseListStateViewFragment;

public class IBaseListStateViewFragmentImpl implements IBaseListStateViewFragment {

    @Override
    public void onEvent_V30_ATTENTION_EMPTY_CLICK_TO_WATCH_LIVE(Context context) {
    }
}
