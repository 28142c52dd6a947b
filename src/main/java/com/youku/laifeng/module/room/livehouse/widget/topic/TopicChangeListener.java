/*
 * Callback for a topic being set with its id and title, or being cleared.
 */
package com.youku.laifeng.module.room.livehouse.widget.topic;

public interface TopicChangeListener {
    void updateTopic(String topicId, String topicTitle);
    void cleanTopic();
}
