/*
 * Defines one publishing event whose constructor stores the topic id and name into mId and mName.
 */
package com.youku.laifeng.baselib.event.ugc;

/**
 * 发布相关事件。
 */
public class UGCEvent {

    /**
     * 选中了一个话题。
     */
    public static class TopicChoiceEvent {
        public int mId;
        public String mName;

        public TopicChoiceEvent(int id, String name) {
            this.mId = id;
            this.mName = name;
        }
    }
}
