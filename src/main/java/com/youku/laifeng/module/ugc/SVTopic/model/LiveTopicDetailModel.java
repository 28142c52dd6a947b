package com.youku.laifeng.module.ugc.SVTopic.model;

/** A live topic's header ("/v1/topic/live/detail" data). */
public class LiveTopicDetailModel {
    public TopicBean topic;

    public static class TopicBean {
        public int id;
        public String name;
        public String summary;
        public String url;
        public String tag;
        public String activity;
        public String creatorName;
        public String creatorIcon;
        public String duration;
        public boolean expired;
    }
}
