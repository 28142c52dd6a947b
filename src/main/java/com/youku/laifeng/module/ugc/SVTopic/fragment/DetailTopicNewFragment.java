/*
 * Supplies the newest-videos tab of a topic detail page to DetailTopicVideoBaseFragment, paging by
 * video id rather than by offset. The cursor is the bid of the last video in the previous
 * response, and a load type of 2 sends -1 to start over.
 */
package com.youku.laifeng.module.ugc.SVTopic.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.ShortVideoModel;
import com.youku.laifeng.module.ugc.SVTopic.model.TopicVideoModel;

import java.util.List;

/**
 * 最新话题详情页
 * @ clasename :  DetailTopicNewFragment
 */
public class DetailTopicNewFragment extends DetailTopicVideoBaseFragment {

    /**
     * Cursor sent as videoId: -1 after a restart, otherwise the last parsed bid, or 0 after a
     * parse failure.
     */
    private long videoId = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = 4;
    }

    public static DetailTopicNewFragment newInstance(int topicId) {
        DetailTopicNewFragment fragment = new DetailTopicNewFragment();
        Bundle args = new Bundle();
        args.putInt("topicId", topicId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 获取请求数据参数
     *
     * @param loadType 加载类型，为2时从头加载
     * @return
     */
    @Override
    protected LFHttpClient.ParamsBuilder getRequestParams(int loadType) {
        LFHttpClient.ParamsBuilder params = new LFHttpClient.ParamsBuilder();
        params.add("topicId", topicId);
        params.add("pageSize", 20);
        if (loadType == 2) {
            // -1 marks a load from the beginning; the initial 0 is sent only if the first request
            // is not of type 2.
            videoId = -1;
        }
        params.add("videoId", videoId);
        return params;
    }

    /**
     * 获取请求URL
     *
     * @return
     */
    @Override
    protected String getRequestUrl() {
        return  RestAPI.getInstance().LF_TOPIC_NEWEST;
    }

    /**
     * @param videoModel
     * @param fail 是否请求失败
     */
    @Override
    protected void handleResponse(TopicVideoModel videoModel, boolean fail) {
        if (videoModel != null) {
            List<ShortVideoModel.ArcModel> list = videoModel.content;
            // A missing or empty list keeps the old cursor, so the next request repeats the same
            // position.
            if (list != null && list.size() != 0) {
                try {
                    // bid is parsed as a long; for example, a last item with bid "812" makes the
                    // next request send videoId 812.
                    videoId = Long.valueOf(list.get(list.size() - 1).bid);
                } catch (Exception e) {
                    // Any parse failure sets the cursor to 0 rather than keeping the previous
                    // value.
                    videoId = 0;
                }
            }
        }
    }
}
