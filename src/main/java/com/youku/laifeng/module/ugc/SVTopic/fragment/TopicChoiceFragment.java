/*
 * Pages a list of topics through the base pull-refresh list fragment, using a cursor made of the
 * last item's id and createTime instead of an offset. handleSuccessResponse parses each reply,
 * takes hasNext from the root object and moves the cursor to the last topic received. requsetUrl
 * sends that cursor with a page size of 20, and onPrepareDataBeforeRefresh zeroes it so a refresh
 * starts from the first page. mActivity, stored in onAttach, is the context for requests.
 */
package com.youku.laifeng.module.ugc.SVTopic.fragment;

import android.app.Activity;

import com.youku.laifeng.baselib.commonwidget.base.adapter.BaseListAdapter;
import com.youku.laifeng.baselib.commonwidget.base.fragment.BasePullRefreshListViewFragment;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.PushRefreshRecode;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.module.ugc.SVTopic.adapter.TopicChoiceAdapter;
import com.youku.laifeng.module.ugc.SVTopic.model.TopicModel;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicChoiceFragment extends BasePullRefreshListViewFragment<TopicModel> {

    private Activity mActivity;
    private long mLastCreateTime;
    private int mLastId;
    private boolean mHasNextPage;

    /**
     * Reads hasNext from the full response and the "topic" array from responseData. A missing
     * array gives an empty list. A JSONException also gives an empty list, but any field assigned
     * before the failing parse keeps its new value. An empty page leaves the cursor where it was.
     */
    @Override
    protected List<TopicModel> handleSuccessResponse(LFHttpClient.OkHttpResponse<String> response) {
        List<TopicModel> topicModelList;
        try {
            JSONObject root = new JSONObject(response.response);
            JSONObject responseDataJSONObject = new JSONObject(response.responseData);
            mHasNextPage = root.optBoolean("hasNext");
            JSONArray jsonArray = responseDataJSONObject.optJSONArray("topic");
            topicModelList = jsonArray == null ? Collections.<TopicModel>emptyList()
                    : FastJsonTools.deserializeList(jsonArray.toString(), TopicModel.class);

            int listSize = topicModelList.size();
            if (topicModelList.size() > 0) {
                mLastId = topicModelList.get(listSize - 1).id;
                mLastCreateTime = topicModelList.get(listSize - 1).createTime;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            topicModelList = Collections.emptyList();
        }

        return topicModelList;
    }

    @Override
    protected int getPushRefreshRecode() {
        return PushRefreshRecode.CONTENT_TOPIC_CHOICE_LSIT;
    }

    @Override
    protected BaseListAdapter<TopicModel> createAdapter() {
        return new TopicChoiceAdapter(getActivity());
    }

    @Override
    protected boolean getHasNextPage() {
        return mHasNextPage;
    }

    @Override
    protected void requsetUrl(LFHttpClient.RequestListener<String> requestListener) {
        LFHttpClient.ParamsBuilder paramsBuilder = new LFHttpClient.ParamsBuilder();
        paramsBuilder.add("id", mLastId);
        paramsBuilder.add("createTime", mLastCreateTime);
        paramsBuilder.add("pageSize", 20);
        LFHttpClient.getInstance().getAsync(mActivity, RestAPI.getInstance().LF_TOPIC_CHOICE_LIST, paramsBuilder.build(), requestListener);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    protected boolean isSupportRefreshFromMiddle() {
        return true;
    }

    @Override
    public boolean isFirstLoad() {
        return true;
    }

    @Override
    protected void onPrepareDataBeforeRefresh() {
        super.onPrepareDataBeforeRefresh();
        mLastId = 0;
        mLastCreateTime = 0;
    }
}
