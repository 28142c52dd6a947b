/*
 * Adds only the MANAGE type; the displayed text is the body's 'm' value and sender fields come
 * from NormalMessage.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal;

import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.MessageType;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.NormalMessage;

public class ManageMessage extends NormalMessage {

    public ManageMessage(String body) {
        super(body);
    }

    @Override
    public MessageType getType() {
        return MessageType.MANAGE;
    }
}
