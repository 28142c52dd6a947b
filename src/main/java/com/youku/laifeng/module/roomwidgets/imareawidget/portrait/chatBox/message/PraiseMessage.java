/*
 * Holds a like event shown in the chat box: caller-set user id and name plus a fixed display text
 * that has no setter; getType reports PRAISE.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message;

public class PraiseMessage extends Message {
	private String mUserId;
	private String mUserName;
	private String mPraiseContent = "点亮了赞";
	
	public String getUserId(){
		return mUserId;
	}
	public void setUserId(String userId){
		mUserId = userId;
	}

	public String getPraiseContent() {
		return mPraiseContent;
	}

	@Override
	public MessageType getType() {
		return MessageType.PRAISE;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String name) {
		mUserName = name;
	}
}
