package com.youku.laifeng.baselib.constant;

/**
 * Who is in the room: the broadcaster (sopcast) or a viewer, of an actor (show) or a people room.
 */
public enum RoomType {
    SOPCAST_ACTOR,
    SOPCAST_PEOPLE,
    VIEWER_ACTOR,
    VIEWER_PEOPLE
}
