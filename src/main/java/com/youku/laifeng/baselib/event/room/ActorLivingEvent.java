/*
 * Groups the broadcaster's streaming-state events as static nested classes. All but NetWorkStatus
 * carry no data, so a receiver tells them apart only by class. NetWorkStatus holds one int state
 * whose meaning is not defined here.
 */
package com.youku.laifeng.baselib.event.room;

/**
 * 主播推流状态事件。
 */
public class ActorLivingEvent {

    public static class NetWorkStatus {
        public int state;

        public NetWorkStatus(int state) {
            this.state = state;
        }
    }

    public static class OnError {
        public OnError() {
        }
    }

    public static class OnLiving {
        public OnLiving() {
        }
    }

    public static class RetryLiving {
        public RetryLiving() {
        }
    }
}
