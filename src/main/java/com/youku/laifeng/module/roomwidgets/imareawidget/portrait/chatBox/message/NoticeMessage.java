/*
 * Holds a system notice for the chat box: a name label, content text and a name color, defaulting
 * to a fixed bracketed label, an empty string and PURPLE until the setters replace them.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message;

public class NoticeMessage extends Message {
	private String mNoticeName = "[系统公告]";
	private String mNoticeContent = "";
	private NameColor mNameColor = NameColor.PURPLE;

	@Override
	public MessageType getType() {
		return MessageType.NOTICE;
	}
	
	public String getNoticeContent(){
		return mNoticeContent;
	}

	public void setNoticeContent(String noticeContent) {
		mNoticeContent = noticeContent;
	}
	
	public String getNoticeName() {
		return mNoticeName;
	}

	public void setNoticeName(String noticeName) {
		mNoticeName = noticeName;
	}

	public void setNameColor(NameColor nameColor) {
		mNameColor = nameColor;
	}

	public NameColor getNameColor() {
		return mNameColor;
	}

	public enum NameColor{
		YELLOW,
		PURPLE
	}
}
