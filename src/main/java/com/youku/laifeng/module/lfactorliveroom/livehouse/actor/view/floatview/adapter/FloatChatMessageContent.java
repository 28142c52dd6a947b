package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.ChatBoxContent;

/**
 * Builds the rows of the floating message window the way the room's chat box does.
 */
public class FloatChatMessageContent extends ChatBoxContent {

    public FloatChatMessageContent(Context context) {
        super(context);
        // the chat line's face, as the room's chat row gives its content
        setFaceView(new ImageView(context));
    }
}
