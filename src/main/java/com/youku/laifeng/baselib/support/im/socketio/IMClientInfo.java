package com.youku.laifeng.baselib.support.im.socketio;

/**
 * What one room's IM connection needs: the gate address and token the room info gave, the room,
 * the user, the room type, the caller's connection tag and whether the user is the room's actor.
 */
public class IMClientInfo {
    public String gate;
    public String roomId;
    public String token;
    public String userId;
    public int roomType;
    public long threadId;
    public boolean isActor;

    public IMClientInfo(String gate, String roomId, String token, String userId, int roomType, long threadId) {
        this(gate, roomId, token, userId, roomType, threadId, false);
    }

    public IMClientInfo(String gate, String roomId, String token, String userId, int roomType, long threadId,
                        boolean isActor) {
        this.gate = gate;
        this.roomId = roomId;
        this.token = token;
        this.userId = userId;
        this.roomType = roomType;
        this.threadId = threadId;
        this.isActor = isActor;
    }
}
