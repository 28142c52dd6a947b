package com.youku.laifeng.module.ugc.SVTopic.model;

import com.youku.laifeng.baselib.support.model.ShortVideoModel;

import java.util.List;

/** A page of a topic's videos (hottest or newest). */
public class TopicVideoModel {
    public boolean hasNext;
    public List<ShortVideoModel.ArcModel> content;
}
