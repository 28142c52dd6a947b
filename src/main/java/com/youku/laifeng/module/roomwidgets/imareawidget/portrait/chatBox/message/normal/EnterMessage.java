/*
 * Marks a user entering the room; the displayed text is fixed, so any 'm' text in the body is not
 * shown, while sender fields such as name and level still come from the body.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal;

import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.MessageType;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.NormalMessage;

public class EnterMessage extends NormalMessage {

    public EnterMessage(String body) {
        super(body);
    }

    @Override
    public MessageType getType() {
        return MessageType.ENTER;
    }

	@Override
	protected String getStringContent() {
        return "进入直播间";
    }
}
