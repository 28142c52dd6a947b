package com.youku.laifeng.module.ugc.SVTopic.listener;

/** Whether a topic list may start a pull refresh now (the header is fully shown). */
public interface PreparePullListener {
    boolean canPull();
}
