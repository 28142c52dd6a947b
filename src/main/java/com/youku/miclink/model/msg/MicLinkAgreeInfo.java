/*
 * Payload of a link-mic agree notice; MicMsgHandler deserializes it and hands it to MicLinkManager
 * only when the notice targets the current user.
 */
package com.youku.miclink.model.msg;

import java.io.Serializable;

public class MicLinkAgreeInfo implements Serializable {

    public String alias;
    public String format;
    public String apd;
    public String n;       // 昵称
    public String localRoomId;

    public String upT;
    public String upUrl;
}
