package com.youku.laifeng.module.roomwidgets.intoroom;

import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.ChatBoxNetworkSpan;

/**
 * The level icon inside an entry banner.
 */
public class IntoRoomSpan extends ChatBoxNetworkSpan {
}
