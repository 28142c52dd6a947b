/*
 * Plain data holder with public fields and no behaviour.
 */
package com.youku.laifeng.messagesupport.model;

public class DynamicMessageBean {
    public long id;
    public long fid;
    public long uid;
    public boolean isReaded;
    public String content;
}
