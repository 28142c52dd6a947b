/*
 * Reports collecting the anchor's red packet: the coin amount comes from body key 'c' as a string
 * and the user id from 'u' rather than 'i'.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal;

import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.MessageType;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.NormalMessage;

public class RedPacketMessage extends NormalMessage {

	public static final String BODY_NUMBER = "c";

	public static final String BODY_ROB_PACKET_UID = "u";

	public RedPacketMessage(String body) {
		super(body);
	}

	@Override
	public MessageType getType() {
		return MessageType.ROB_PACKET;
	}

	public String getRobCoins(){
		return getBodyValueByKey(BODY_NUMBER);
	}

	@Override
	protected String getStringContent() {
		// A missing 'c' yields an empty string, so the text then shows no number.
		String robConis = getRobCoins();
		return "领取了主播的红包，获得" + robConis + "星币";
	}
	
	@Override
	public String getUserId(){
		return getBodyValueByKey(BODY_ROB_PACKET_UID);
	}
}
