/*
 * Holds one chat-area event type whose only data is the red packet id stored by its constructor.
 */
package com.youku.laifeng.baselib.event.imareawidget;

/**
 * 聊天区事件。
 */
public class ImAreaEvents {

    /**
     * 请求领取聊天区里点开的红包，id 为红包 id。
     */
    public static class RequestRedPacketEvent {
        public long id;

        public RequestRedPacketEvent(long id) {
            this.id = id;
        }
    }
}
