package com.youku.laifeng.messagesupport.model;

import java.util.List;

/**
 * One notify answer: the items, the rows made from them and the server's read cursor.
 */
public class UserMsgJsonBean {
    public List<UserMsgContentBean> list;
    public List<NotifyDataBean> dataBeanlist;
    public long readedCursor;
}
