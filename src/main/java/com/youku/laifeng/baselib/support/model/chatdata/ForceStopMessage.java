package com.youku.laifeng.baselib.support.model.chatdata;

/**
 * 超管强制停播：roomId 为房间，targetUserId 为被停播的主播（body 的 ti）。
 */
public class ForceStopMessage extends MessageInfo {
    public String roomId = "";
    public String targetUserId = "";

    public ForceStopMessage(String src) {
        super(src);
        roomId = mRoomId == null ? "" : mRoomId;
        if (mBody != null) {
            targetUserId = mBody.optString("ti", "");
            if (roomId.length() == 0) {
                roomId = mBody.optString("rm", "");
            }
        }
    }
}
