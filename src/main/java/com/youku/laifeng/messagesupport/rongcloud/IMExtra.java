package com.youku.laifeng.messagesupport.rongcloud;

/**
 * The relation kept for one private-chat target: 1 and 2 list the chat with the followed ones,
 * 0 and 3 with the others.
 */
public class IMExtra {
    public String targetId;
    public int type;

    public IMExtra(String targetId, int type) {
        this.targetId = targetId;
        this.type = type;
    }

    public boolean isAttention() {
        return type == 1 || type == 2;
    }
}
