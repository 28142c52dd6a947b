/*
 * Holds event types for the live push stream: upload traffic figures and a timely-info signal.
 */
package com.youku.laifeng.module.room.livehouse.widget.sopcast;

public class LFLiveEvent {

    /**
     * 推流过程中的流量状态
     **/
    public static class UploadTrafficEvent {
        public int kbps;
        public int giveUpCount;
    }


    public static class UploadTimelyInfoEvent{
    }

}
