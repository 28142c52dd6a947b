package com.youku.laifeng.lib.diff.service.messagewidget;

import android.content.Context;

/**
 * Only pause and resume hooks, each given a Context.
 */
public interface ILobbyUserMessageFragment {
    void onPause(Context context);
    void onResume(Context context);
}
