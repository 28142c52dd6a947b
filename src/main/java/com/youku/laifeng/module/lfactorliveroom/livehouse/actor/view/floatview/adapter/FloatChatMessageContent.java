package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.adapter;

import android.content.Context;

import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.ChatBoxContent;

/**
 * Builds the rows of the floating message window the way the room's chat box does.
 */
public class FloatChatMessageContent extends ChatBoxContent {

    public FloatChatMessageContent(Context context) {
        super(context);
    }
}
