package com.youku.laifeng.messagesupport.model;

/**
 * One entry of the message centre: a message type with its unread count.
 */
public class UserMessageCategoryBean {
    public int msgType;
    public String name;
    public long notReadCount;
}
