/*
 * Pull-to-refresh list of chosen live topics, built on a base list fragment that drives requests
 * and paging through these overrides. Paging is cursor-based: each parsed page stores the id and
 * createTime of its last item, the next request sends them with a page size of 20, and a refresh
 * resets them to zero to start from the beginning.
 */
package com.youku.laifeng.module.ugc.SVTopic.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.youku.laifeng.baselib.commonwidget.base.adapter.BaseListAdapter;
import com.youku.laifeng.baselib.commonwidget.base.fragment.BasePullRefreshListViewFragment;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.PushRefreshRecode;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.module.ugc.SVTopic.R;
import com.youku.laifeng.module.ugc.SVTopic.adapter.LiveTopicChoiceAdapter;
import com.youku.laifeng.module.ugc.SVTopic.model.LiveTopicModel;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播话题精选列表
 */
public class LiveTopicChoiceFragment extends BasePullRefreshListViewFragment<LiveTopicModel> {

    /**
     * Cursor for the next page, sent by requsetUrl; 0 means start from the first page.
     */
    private int mLastId;
    private long mLastCreateTime;
    private Activity mActivity;
    private boolean mHasNextPage;

    @Override
    protected List<LiveTopicModel> handleSuccessResponse(LFHttpClient.OkHttpResponse<String> response) {
        List<LiveTopicModel> result ;
        try {
            // The hasNext flag is read from the outer response and the topic array from
            // responseData. If either string fails to parse, an empty list is returned and the
            // cursor and hasNext keep their old values.
            JSONObject root = new JSONObject(response.response);
            JSONObject responseDataJSONObject = new JSONObject(response.responseData);
            mHasNextPage = root.optBoolean("hasNext");
            JSONArray array = responseDataJSONObject.optJSONArray("topic");

            result = FastJsonTools.deserializeList(array.toString(), LiveTopicModel.class);
            int listSize = result.size();
            // An empty page leaves the cursor where it was.
            if(result.size() > 0) {
                mLastId = result.get(listSize - 1).id;
                mLastCreateTime = result.get(listSize - 1).createTime;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = Collections.emptyList();
        }
        return result;
    }

    @Override
    protected int getPushRefreshRecode() {
        return PushRefreshRecode.CONTENT_TOPIC_CHOICE_LSIT;
    }

    @Override
    protected BaseListAdapter<LiveTopicModel> createAdapter() {
        return new LiveTopicChoiceAdapter(getActivity());
    }

    @Override
    protected boolean getHasNextPage() {
        return mHasNextPage;
    }

    @Override
    protected void requsetUrl(LFHttpClient.RequestListener<String> requestListener) {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("id", mLastId);
        builder.add("createTime",mLastCreateTime);
        builder.add("pageSize", 20);
        // Uses the Activity stored in onAttach as the request context.
        LFHttpClient.getInstance().getAsync(mActivity, RestAPI.getInstance().LF_LIVE_TOPIC_CHOICE_LIST, builder.build(), requestListener);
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
        // Zeroing the cursor makes the next request fetch the first page again.
        mLastCreateTime = 0l;
        mLastId = 0;
    }

    @Override
    protected void configEmptyView(View emptyView, boolean isRequestFailed) {
        super.configEmptyView(emptyView, isRequestFailed);
        // The no-topic text is shown only when the request succeeded; a failed request keeps the
        // base class's empty view content.
        if(!isRequestFailed) {
            TextView textViewTitle = (TextView) emptyView.findViewById(R.id.textLoadEmpty);
            TextView textViewSummary = (TextView) emptyView.findViewById(R.id.textLoadEmptySummary);
            textViewTitle.setText(getResources().getString(R.string.lf_no_topic));
            textViewSummary.setText("");

        }
    }

}
