/*
 * Two public serializable parts, user and roomStatus, both null until assigned; the nested classes
 * hold plain public fields with no logic, so their booleans start false.
 */
package com.youku.laifeng.baselib.support.model;

import java.io.Serializable;

/**
 * 当前用户在直播间里的信息：user 为用户与房间的关系，roomStatus 为是否被踢出。
 */
public class ActorRoomUserInfo implements Serializable {
    public UserEntity user;
    public RoomStatusEntity roomStatus;

    public static class UserEntity implements Serializable {
        public long id;
        public boolean isFan;
        public boolean isRoomAnchor;
    }

    public static class RoomStatusEntity implements Serializable {
        public boolean roomKickOut;
        public String roomKickOutMsg;
    }
}
