/*
 * Carries the IM socket connection state as a public boolean set by the constructor.
 */
package com.youku.laifeng.baselib.event.im;

/**
 * IM 连接事件。
 */
public class ImEvents {

    public static class SocketIMConnectedEvent {
        public boolean connected;

        public SocketIMConnectedEvent(boolean connected) {
            this.connected = connected;
        }
    }
}
