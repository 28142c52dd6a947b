package com.youku.laifeng.baselib.support.model;

import java.io.Serializable;

/**
 * 页面上下文里的房间信息：当前用户、主播、房间。
 */
public class RoomInfo implements Serializable {
    public UserEntity user;
    public AnchorEntity anchor;
    public RoomEntity room;

    public RoomInfo() {
    }

    public static class UserEntity implements Serializable {
        public long id;
        public String nickName;

        public UserEntity() {
        }
    }

    public static class AnchorEntity implements Serializable {
        public long id;

        public AnchorEntity() {
        }
    }

    public static class RoomEntity implements Serializable {
        public long id;

        public RoomEntity() {
        }
    }
}
