/*
 * Holds a follow event shown in the chat box: the caller sets the user id and name, and the
 * displayed text is a fixed string that has no setter.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message;

public class AttentionMessage extends Message {
	private String mUserId;
	private String mUserName;
	private String mAttentionContent = "路转粉了";
	
	public String getUserId(){
		return mUserId;
	}
	public void setUserId(String userId){
		mUserId = userId;
	}

	public String getAttentionContent() {
		return mAttentionContent;
	}

	@Override
	public MessageType getType() {
		return MessageType.ATTENTION;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String name) {
		mUserName = name;
	}
}
