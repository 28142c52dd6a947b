package com.youku.laifeng.module.room.livehouse.manager;

/**
 * Told when a room fragment is made, so it can be given the room's data.
 */
public interface LiveInitCompleteListener<T> {
    void initComplete(T fragment);
}
