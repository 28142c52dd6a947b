package com.youku.laifeng.module.ugc.SVTopic.model;

/** A short-video topic's header: name, summary, picture, creator. */
public class TopicDetailModel {
    public TopicBean topic;

    public static class TopicBean {
        public int id;
        public String name;
        public String summary;
        public String url;
        public String creatorName;
        public String creatorIcon;
        public long videoCount;
    }
}
