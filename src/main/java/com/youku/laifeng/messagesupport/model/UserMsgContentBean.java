package com.youku.laifeng.messagesupport.model;

/**
 * One notification item as the server sends it (items of the notify answers).
 */
public class UserMsgContentBean {
    public long id;
    public long ct;
    public int template;
    public int tip;
    public String title;
    public String content;
    public String url;
}
