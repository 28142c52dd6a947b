/*
 * One queued user, shared by order-change push messages and the queue response list.
 */
package com.youku.miclink.model.msg;

import java.io.Serializable;

public class MicOderItem implements Serializable {

    public long   u;    // 用户ID
    public String n;    // 昵称
    public String f;    // 头像

}
