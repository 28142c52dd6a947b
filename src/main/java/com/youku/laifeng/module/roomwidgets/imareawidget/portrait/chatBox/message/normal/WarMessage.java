/*
 * Chat message subclass that passes its raw source string to NormalMessage and returns null from
 * getType.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal;

import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.MessageType;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.NormalMessage;

public class WarMessage extends NormalMessage {

	public WarMessage(String src) {
		super(src);
	}

	@Override
	public MessageType getType() {
		return null;
	}

}
