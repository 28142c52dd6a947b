package com.youku.laifeng.baselib.support.model;

import java.io.Serializable;
import java.util.List;

/**
 * 回放信息：room 里带房间公告滚动消息。
 */
public class ReplayInfo implements Serializable {
    public RoomEntity room;

    public static class RoomEntity implements Serializable {
        public List<RollMsgEntity> rollMsg;

        public static class RollMsgEntity implements Serializable {
            public String content;
        }
    }
}
