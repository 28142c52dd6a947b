package com.youku.laifeng.module.ugc.SVTopic.model;

/** A short-video topic of the topic lists ("topic" items). */
public class TopicModel {
    public int id;
    public String name;
    public String summary;
    public String url;
    public long createTime;
    public int videoCount;
}
