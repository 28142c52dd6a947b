/*
 * Reuses the follow message fields, adds a public otherAnchorName, and reports ATTENTION_OTHER.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message;

public class AttentionOtherMessage extends AttentionMessage {
	public String otherAnchorName;
	@Override
	public MessageType getType() {
		return MessageType.ATTENTION_OTHER;
	}
}
