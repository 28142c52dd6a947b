/*
 * Holds a room-share event shown in the chat box: caller-set user id and name plus a fixed display
 * text that has no setter; getType reports SHARE.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message;

public class RoomShareMessage extends Message {
	private String mUserId;
	private String mUserName;
	private String mShareContent = "分享了本直播，邀请了好多朋友来";
	
	public String getUserId(){
		return mUserId;
	}
	public void setUserId(String userId){
		mUserId = userId;
	}

	public String getShareContent() {
		return mShareContent;
	}

	@Override
	public MessageType getType() {
		return MessageType.SHARE;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String name) {
		mUserName = name;
	}
}
