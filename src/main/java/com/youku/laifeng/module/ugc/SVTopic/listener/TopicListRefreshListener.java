package com.youku.laifeng.module.ugc.SVTopic.listener;

/** A topic video list was pulled to refresh; the topic screen reloads its header. */
public interface TopicListRefreshListener {
    void onTopicListRefresh();
}
