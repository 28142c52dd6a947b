package com.youku.laifeng.messagesupport.model;

/**
 * A stored notification row (tables of MessageDataBaseHelper): content holds the item's JSON.
 */
public class NotifyDataBean {
    public long id;
    public int st;
    public long uid;
    public boolean isReaded;
    public String content;
    public int tip;
    public int template;
    public long ct;
}
