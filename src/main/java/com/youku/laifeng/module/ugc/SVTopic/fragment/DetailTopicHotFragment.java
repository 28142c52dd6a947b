/*
 * Supplies the hottest-videos tab of a topic detail page to DetailTopicVideoBaseFragment, which
 * builds requests from getRequestParams and getRequestUrl and passes parsed results to
 * handleResponse. Paging uses a running offset: each response adds its item count, and a load type
 * of 2 restarts it at zero.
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
 * 热门话题详情页
 * @ clasename :  DetailTopicHotFragment
 */
public class DetailTopicHotFragment extends DetailTopicVideoBaseFragment {

    /**
     * Count of videos already received, sent as the next request's offset.
     */
    int offset = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after the base onCreate so it overrides whatever the base assigns to mType.
        mType = 3;
    }

    public static DetailTopicHotFragment newInstance(int topicId) {
        DetailTopicHotFragment fragment = new DetailTopicHotFragment();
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
        // Example: after two pages of 20 the offset is 40, but a load type of 2 sends 0 instead.
        if (loadType == 2) {
            offset = 0;
        }
        params.add("offset", offset);
        return params;
    }

    /**
     * 获取请求URL
     *
     * @return
     */
    @Override
    protected String getRequestUrl() {
        return RestAPI.getInstance().LF_TOPIC_HOTTEST;
    }

    @Override
    protected void handleResponse(TopicVideoModel model, boolean fail) {
        if (model != null) {
            List<ShortVideoModel.ArcModel> list = model.content;
            if (list != null) {
                // Runs whether or not fail is set, as long as a model with content arrives.
                offset += list.size();
            }
        }
    }

    public String getShareImageUrl() {
        // Delegates to the adapter, so the share image follows whatever item the adapter holds
        // first.
        return mRecyclerViewAdapter.getFirstImageUrl();
    }
}
