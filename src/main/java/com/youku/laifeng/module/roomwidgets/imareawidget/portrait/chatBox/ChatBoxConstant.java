/*
 * Holds the 100-message cap that ChatBoxAdapter trims its list to.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox;

public class ChatBoxConstant {
	public static final int LIMIT_MESSAGE_NUMBER = 100;// 消息个数上限
}
