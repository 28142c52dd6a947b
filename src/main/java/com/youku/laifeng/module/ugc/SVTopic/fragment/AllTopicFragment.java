/*
 * Loads the full topic list into a pull-to-refresh list with cursor-based paging. Each request
 * sends the id and createTime of the last topic received plus a page size of 20;
 * handleSuccessResponse parses the reply, records the new cursor and the hasNext flag, and the
 * base class reads that flag through getHasNextPage. A refresh clears the cursor so the next
 * request starts from the top.
 */
package com.youku.laifeng.module.ugc.SVTopic.fragment;

import android.app.Activity;

import com.youku.laifeng.baselib.commonwidget.base.adapter.BaseListAdapter;
import com.youku.laifeng.baselib.commonwidget.base.fragment.BasePullRefreshListViewFragment;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.PushRefreshRecode;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.module.ugc.SVTopic.adapter.AllTopicAdapter;
import com.youku.laifeng.module.ugc.SVTopic.model.TopicModel;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部话题页面
 * @ clasename :  AllTopicFragment
 */
public class AllTopicFragment extends BasePullRefreshListViewFragment<TopicModel> {

    /**
     * Set in onAttach and used as the adapter context and the HTTP request owner, so both need the
     * fragment attached.
     */
    private Activity mActivity;
    /**
     * Cursor pair taken from the last topic of the previous page; zero in both means start from
     * the first page.
     */
    private long mLastCreateTime;
    private int mLastId;
    //是否有下一页数据
    private boolean mHasNextPage;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }


    @Override
    protected List<TopicModel> handleSuccessResponse(LFHttpClient.OkHttpResponse<String> response) {
        List<TopicModel> topicModels;
        try {
            JSONObject jsonObject = new JSONObject(response.response);
            JSONObject responseData = new JSONObject(response.responseData);
            // hasNext is read from the outer response object, while the topics come from
            // responseData.
            mHasNextPage = jsonObject.optBoolean("hasNext");
            JSONArray jsonArray = responseData.optJSONArray("topic");
            topicModels = FastJsonTools.deserializeList(jsonArray.toString(), TopicModel.class);
            int listSize = topicModels.size();
            // An empty page leaves the cursor as it was, so the next request asks for the same
            // position again.
            if (topicModels.size() > 0){
                // Example: a page ending with topic id 57 and createTime 1000 makes the next
                // request send id=57 and createTime=1000.
                mLastId = topicModels.get(listSize - 1).id;
                mLastCreateTime = topicModels.get(listSize -1).createTime;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure yields an empty list, and mHasNextPage may keep its value from the
            // previous page.
            topicModels = Collections.emptyList();
        }
        return topicModels;
    }

    @Override
    protected int getPushRefreshRecode() {
        return PushRefreshRecode.CONTENT_TOPIC_ALL_LSIT;
    }

    @Override
    protected BaseListAdapter<TopicModel> createAdapter() {
        return new AllTopicAdapter(mActivity);
    }

    @Override
    protected boolean getHasNextPage() {
        return mHasNextPage;
    }

    @Override
    protected void requsetUrl(LFHttpClient.RequestListener<String> requestListener) {
        LFHttpClient.ParamsBuilder params = new LFHttpClient.ParamsBuilder();
        params.add("id",mLastId);
        params.add("createTime",mLastCreateTime);
        params.add("pageSize",20);

        LFHttpClient.getInstance().getAsync(mActivity, RestAPI.getInstance().LF_TOPIC_ALL_LIST,params.build(), requestListener);
    }

    /**
     * fragment在activity中是否支持下拉刷新数据功能,部分业务下拉让父activity刷新数据，则使用false,否则为true
     * @return
     */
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
        // Clearing both cursor fields before a refresh makes the following requsetUrl fetch the
        // first page again.
        mLastCreateTime = 0;
        mLastId = 0;
    }
}
