package com.youku.laifeng.baselib.support.model.chatdata;

/**
 * 踢出房间消息：i 为被踢用户 id，n 为其昵称。
 */
public class RoomKickOutMessageNewV30 extends MessageInfo {
    public long i;
    public String n = "";

    public RoomKickOutMessageNewV30(String src) {
        super(src);
        if (mBody != null) {
            i = mBody.optLong("i");
            n = mBody.optString("n", "");
        }
    }
}
