/*
 * Supplies pause and resume hooks for the lobby user message fragment; both have empty bodies, so
 * calls to them change nothing.
 */
package com.youku.youkulive.application.diff.service.impl.messagewidget;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.messagewidget.ILobbyUserMessageFragment;

public class ILobbyUserMessageFragmentImpl implements ILobbyUserMessageFragment {
    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }
}
