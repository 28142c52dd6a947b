package com.youku.laifeng.baselib.utils;

/** Keys under which pull-to-refresh lists remember their last refresh time. */
public class PushRefreshRecode {
    public static final int CONTENT_TOPIC_ALL_LSIT = 1;
    public static final int CONTENT_TOPIC_CHOICE_LSIT = 2;
}
