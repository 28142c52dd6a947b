/*
 * Holds one event type whose single String key is stored unchanged by its constructor.
 */
package com.youku.laifeng.baselib.event.room;

/**
 * 进房逻辑事件：key 标识最新一次进房。
 */
public class EnterRoomLogicEvents {

    public static class SingleEnterRoomEvent {
        public String key;

        public SingleEnterRoomEvent(String key) {
            this.key = key;
        }
    }
}
