/*
 * Shows the live entries of one topic in a two-column grid, fetched 20 at a time by offset, with
 * pull-to-refresh on both the list and an empty view. requestData builds the query from topicId
 * and offset and sends it asynchronously. requestListener moves each reply onto the UI thread and
 * into handleHttpClientCallBack, which deserializes the page, records hasNext and passes it to
 * updateView to replace or append adapter data. Several shared flags steer the flow: isRefreshing
 * allows one request at a time, pull2RefreshExecute marks a refresh, footerLoadMoreExecute marks a
 * scroll-triggered load-more, and feedType/requestFeedType hold the kind asked for and the kind
 * sent. setCanPullListener must be called before onViewCreated, and setExpired(true) needs the
 * views to exist.
 */
package com.youku.laifeng.module.ugc.SVTopic.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.module.ugc.SVTopic.R;
import com.youku.laifeng.module.ugc.SVTopic.adapter.TopicLiveDetailAdapter;
import com.youku.laifeng.module.ugc.SVTopic.decoration.LiveTopicItemDecoration;
import com.youku.laifeng.module.ugc.SVTopic.listener.PreparePullListener;
import com.youku.laifeng.module.ugc.SVTopic.model.LiveTopicListModel;
import com.youku.laifeng.module.ugc.SVTopic.widget.TopicPull2RefreshEmptyView;
import com.youku.laifeng.module.ugc.SVTopic.widget.TopicPull2RefreshRecyclerView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class LiveTopicListFragment extends Fragment {
    private static final String TAG = "LiveTopicListFragment";

    private TopicPull2RefreshRecyclerView mTopicPull2RefreshView;
    private RecyclerView mRecyclerView;

    private View loadingView;

    /**
     * Feed kinds for requestData: TYPE_PULL resets offset to 0 before sending, while TYPE_LOAD
     * keeps the current offset so the next page is appended.
     */
    protected static final int TYPE_LOAD = 1;
    protected static final int TYPE_PULL = 2;

    protected TopicLiveDetailAdapter mRecyclerViewAdapter;

    private GridLayoutManager mLayoutManager;

    protected int topicId;

    private String topicName;
    protected String outArgs;

    private TopicPull2RefreshEmptyView mEmptyView;
    private View emptyText;

    private TextView emptyTextView;
    private PreparePullListener listener;


    /**
     * Number of items already loaded, sent as the request offset. A refresh sets it to the page
     * size and a load-more adds to it; for example 20 after a refresh, then a load-more returning
     * 12 makes it 32.
     */
    private int offset;

    //拉下刷新
    boolean pull2RefreshExecute = false;
    /**
     * Starts true so the first scroll past the middle may request more; each successfully
     * deserialized model overwrites it.
     */
    private boolean hasNext = true;
    //滚动加载更多
    boolean footerLoadMoreExecute = false;

    boolean isRefreshing = false;
    private boolean isExpired;

    /**
     * Arguments go into the Bundle so that onCreate can read them back, with defaults of 0 and ""
     * for missing keys.
     */
    public static LiveTopicListFragment newInstance(int topicId, String topicName, String outArgs) {
        LiveTopicListFragment fragment = new LiveTopicListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("topicId", topicId);
        bundle.putString("outArgs", outArgs);
        bundle.putString("topicName", topicName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only true changes the views; passing false afterwards does not show the list again.
     */
    public void setExpired(boolean isExpired) {
        this.isExpired = isExpired;
        setExpiredView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless arguments were set, so the fragment has to be built
        // through newInstance or given arguments some other way.
        topicId = getArguments().getInt("topicId", 0);
        outArgs = getArguments().getString("outArgs", "");
        topicName = getArguments().getString("topicName", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lf_fragment_detail_live_topic_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configContentView(view);
        // The first request runs once the views exist. feedType starts as TYPE_PULL, so offset is
        // 0, but pull2RefreshExecute is false, so updateView appends this page to the empty
        // adapter.
        requestData();
    }



    protected void configContentView(View view) {

        mTopicPull2RefreshView = (TopicPull2RefreshRecyclerView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        mRecyclerView = mTopicPull2RefreshView.getRefreshableView();
        loadingView = view.findViewById(R.id.lf_topic_detail_loading);
        // 两列网格
        mLayoutManager = new GridLayoutManager(getContext(), 2);
        // Lets the last adapter position and the empty case span both columns.
        LiveTopicSpanSizeLookup lookup = new LiveTopicSpanSizeLookup();
        mLayoutManager.setSpanSizeLookup(lookup);
        mRecyclerViewAdapter = new TopicLiveDetailAdapter();
        mRecyclerViewAdapter.setOutArgs(outArgs);
        mRecyclerViewAdapter.setTopicInfo(String.valueOf(topicId), topicName);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        LiveTopicItemDecoration itemDecoration = new LiveTopicItemDecoration(getContext(), mRecyclerViewAdapter);
        mRecyclerView.addItemDecoration(itemDecoration);
        // The scroll listener is what triggers load-more through reachMiddle.
        mRecyclerView.addOnScrollListener(mStateListener);
        // Passes whatever setCanPullListener stored before this call, so a listener set later does
        // not reach either pull view.
        mTopicPull2RefreshView.setPreparePullListener(listener);
        mTopicPull2RefreshView.setEnableRefresh(true);
        mTopicPull2RefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
        // The empty view also supports pulling, so the user can retry a refresh while the list is
        // hidden.
        mEmptyView = (TopicPull2RefreshEmptyView) view.findViewById(R.id.lf_topic_detail_empty);
        emptyText = mEmptyView.findViewById(R.id.textLoadEmpty);
        emptyTextView = (TextView) mEmptyView.findViewById(R.id.textLoadEmptySummary);
        mEmptyView.setEnableRefresh(true);
        mEmptyView.setPreparePullListener(listener);
        mEmptyView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
    }


    public void setCanPullListener(PreparePullListener listener) {
        this.listener = listener;
    }

    /**
     * An expired topic hides the list. A null or empty model hides it too, unless it answers a
     * load-more while items are shown, in which case only the footer is updated.
     * Otherwise a pull refresh replaces the data and a load-more appends it.
     */
    protected void updateView(LiveTopicListModel model, boolean isFail) {
        MyLog.d(TAG, "update View");
        if (model == null || model.content == null || model.content.size() == 0 || isExpired) {
            if (!isExpired && !pull2RefreshExecute && mRecyclerViewAdapter.getList() != null && mRecyclerViewAdapter.getList().size() > 0) {
                footerLoadMoreExecute = false;
                mRecyclerViewAdapter.updateFooterViewState(hasNext ? 17 : 18);
                return;
            }
            mTopicPull2RefreshView.setVisibility(View.GONE);
            showEmpty();
            return;
        }
        mTopicPull2RefreshView.setVisibility(View.VISIBLE);
        hideEmpty();
        if (!isFail) {
            if (pull2RefreshExecute) {
                mRecyclerViewAdapter.resetData(model);
                // A refresh counts from the new page alone, because resetData has dropped the old
                // items.
                offset = model.content.size();
            } else {
                mRecyclerViewAdapter.addData(model);
                offset += model.content.size();
            }
            if (footerLoadMoreExecute) {
                footerLoadMoreExecute = false;
            }
            if (hasNext) {
                mRecyclerViewAdapter.updateFooterViewState(17);
            } else {
                mRecyclerViewAdapter.updateFooterViewState(18);
            }
        } else {
            mRecyclerViewAdapter.updateFooterViewState(19);
        }
        MyLog.d(TAG, "update View finish");
    }

    /**
     * Hides the list and shows the empty view with the expired text. The main empty label is made
     * INVISIBLE rather than GONE, so it keeps its layout space.
     */
    private void setExpiredView() {
        if (isExpired) {
            showEmpty();
            mTopicPull2RefreshView.setVisibility(View.GONE);
            emptyText.setVisibility(View.INVISIBLE);
            emptyTextView.setText(R.string.lf_topic_expired);
        }
    }

    /**
     * Null until configContentView has created the adapter.
     */
    public String getShareImageUrl() {
        return mRecyclerViewAdapter != null ? mRecyclerViewAdapter.getFirstImageUrl() : null;
    }

    /**
     * The fragment's activity, or null once it has gone; the request then ends without touching views.
     */
    private FragmentActivity activityOrEndRequest() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            pull2RefreshExecute = false;
            footerLoadMoreExecute = false;
            isRefreshing = false;
        }
        return activity;
    }

    /**
     * Both callbacks post onto the UI thread before any view is touched. runOnUiThread runs the
     * task at once when the caller is already on that thread.
     */
    private LFHttpClient.RequestListener<LiveTopicListModel> requestListener = new LFHttpClient.RequestListener<LiveTopicListModel>() {
        @Override
        public void onCompleted(final LFHttpClient.OkHttpResponse<LiveTopicListModel> okHttpResponse) {
            // When the activity is gone, the flags are cleared here so that a later requestData is
            // not blocked by isRefreshing.
            FragmentActivity activity = activityOrEndRequest();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleHttpClientCallBack(okHttpResponse, false);
                }
            });
        }

        @Override
        public void onException(final LFHttpClient.OkHttpResponse<LiveTopicListModel> okHttpResponse) {
            FragmentActivity activity = activityOrEndRequest();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleHttpClientCallBack(okHttpResponse, true);
                }
            });
        }
    };

    protected void hideLoading() {
        loadingView.setVisibility(View.INVISIBLE);
    }

    protected void showEmpty() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    protected void hideEmpty() {
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * pull2RefreshExecute is set before requesting so the result replaces the data. If a load-more
     * is already in flight, requestData returns early; that page is discarded when it returns and
     * the refresh is sent then.
     */
    public void refresh() {
        MyLog.d(TAG, "refresh Data");
        feedType = TYPE_PULL;
        scrollToTop();
        pull2RefreshExecute = true;
        requestData();
    }


    private int feedType = TYPE_PULL;
    private int requestFeedType = TYPE_PULL;

    /**
     * Only one request is in flight at a time. requestFeedType keeps the kind that was actually
     * sent, so the callback can still tell a load-more apart after refresh() has switched feedType
     * to TYPE_PULL.
     */
    public void requestData() {
        MyLog.d(TAG, "prepare to request");
        if (isRefreshing) {
            return;
        }

        isRefreshing = true;
        requestFeedType = feedType;
        if (feedType == TYPE_PULL) {
            offset = 0;
        }
        LFHttpClient.ParamsBuilder paramsBuilder = new LFHttpClient.ParamsBuilder();
        paramsBuilder.add("id", topicId);
        paramsBuilder.add("offset", offset);
        paramsBuilder.add("pageSize", 20);
        request(RestAPI.getInstance().LF_LIVE_TOPIC_DETAIL_LIST, paramsBuilder);
    }

    /**
     * A null url ends the call silently, and a null builder sends an empty parameter map.
     */
    private void request(String url, LFHttpClient.ParamsBuilder paramsBuilder) {
        if (url == null) {
            return;
        }
        Map<String, String> params = null;
        if (paramsBuilder == null) {
            params = new HashMap<String, String>();
        } else {
            params = paramsBuilder.build();
        }

        MyLog.d(TAG, "request data");
        LFHttpClient.getInstance().getAsync(getActivity(), url, params, requestListener);

    }

    private void handleHttpClientCallBack(LFHttpClient.OkHttpResponse<LiveTopicListModel> okHttpResponse, boolean isFail) {
        MyLog.d(TAG, "after request,isFail:" + isFail);
        // A load-more reply that arrives after a refresh was asked for is dropped. isRefreshing
        // must be cleared first, or the requestData call below would return at once, while
        // pull2RefreshExecute stays set so the new reply replaces the data.
        if (pull2RefreshExecute && requestFeedType != TYPE_PULL) {
            isRefreshing = false;
            footerLoadMoreExecute = false;
            requestData();
            return;
        }
        hideLoading();
        if (okHttpResponse != null && okHttpResponse.responseData != null && !isFail) {
            LiveTopicListModel model = FastJsonTools.deserialize(okHttpResponse.responseData, LiveTopicListModel.class);
            if (model != null) {
                // hasNext changes only when deserialization gives a model; otherwise the previous
                // value stands.
                hasNext = model.hasNext;
            }
            updateView(model, isFail);
        } else {
            // On failure or an empty body, only a pending load-more sets footer state 19, and the
            // empty view appears only if the adapter holds nothing.
            if (footerLoadMoreExecute) {
                footerLoadMoreExecute = false;
                mRecyclerViewAdapter.updateFooterViewState(19);
            }
            if (mRecyclerViewAdapter.getList() == null || mRecyclerViewAdapter.getList().size() == 0) {
                showEmpty();
            }
        }
        // The pull views are finished whether or not the request succeeded, always with true.
        if (pull2RefreshExecute) {
            pull2RefreshExecute = false;
            refreshComplete(true);
        }
        // Cleared last, after the views are updated, so the next requestData can send.
        isRefreshing = false;
    }

    /**
     * Finishes whichever pull view is visible, or both when both are.
     */
    protected void refreshComplete(boolean success) {
        // 刷新结束，更新刷新时间并隐藏刷新视图
        if (mTopicPull2RefreshView != null && mTopicPull2RefreshView.getVisibility() == View.VISIBLE) {
            mTopicPull2RefreshView.finishRefresh();
            updatePull2RefreshTime(success);
        }
        if (mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE) {
            mEmptyView.finishRefresh();
            updatePull2RefreshTime(success);
        }

    }

    private void updatePull2RefreshTime(boolean success) {
        if (success) {
            System.currentTimeMillis();
        }
    }

    /**
     * Written only by formatTime; 0 means formatTime has not been called yet.
     */
    private long lastTime = 0;

    /**
     * Formats the time of the previous call, not the given one, and then stores the given
     * timestamp. The first call returns the first-refresh text. If the previous call was at 09:05
     * on the same day, the result is "最后更新：今日09:05"; otherwise month and day are added, with
     * Calendar.MONTH being zero-based, so index 2 prints as 03. Both times use the default time
     * zone, and the year is compared but not printed.
     */
    public String formatTime(long timestamp) {
        StringBuilder buffer = new StringBuilder();
        if (lastTime == 0) {
            buffer.append("首次刷新");
        } else {
            boolean isSameDay = true;
            Calendar currentTime = Calendar.getInstance();
            currentTime.setTimeInMillis(timestamp);

            int currentYear = currentTime.get(Calendar.YEAR);
            int currentMonth = currentTime.get(Calendar.MONTH);
            int currentDay = currentTime.get(Calendar.DAY_OF_MONTH);

            Calendar preTime = Calendar.getInstance();
            preTime.setTimeInMillis(lastTime);
            int preYear = preTime.get(Calendar.YEAR);
            int preMonth = preTime.get(Calendar.MONTH);
            int preDay = preTime.get(Calendar.DAY_OF_MONTH);

            if (currentYear != preYear || currentMonth != preMonth || currentDay != preDay) {
                isSameDay = false;
            }

            if (isSameDay) {
                buffer.append(String.format("最后更新：今日%02d:%02d", preTime.get(Calendar.HOUR_OF_DAY), preTime.get(Calendar.MINUTE)));
            } else {
                buffer.append(String.format("最后更新：%02d月%02d日 %02d:%02d", preMonth + 1, preDay, preTime.get(Calendar.HOUR_OF_DAY), preTime.get(Calendar.MINUTE)));
            }
        }
        lastTime = timestamp;
        return buffer.toString();
    }

    /**
     * Edge checks run only when scrolling stops or a drag starts, not while settling. Image
     * loading is paused for every state other than idle.
     */
    private RecyclerView.OnScrollListener mStateListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                // The middle check runs first, and both checks can pass on the same event.
                if (isSlideToMiddle(recyclerView)) {
                    reachMiddle();
                }
                if (isSlideToBottom(recyclerView)) {
                    reachBottom();
                }
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                ImageLoader.getInstance().resume();
            } else {
                ImageLoader.getInstance().pause();
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    public boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        boolean result = false;

        // Reaches the bottom when the visible extent plus the offset covers the whole range. For
        // example, range 3000, extent 800 and offset 2200 give 3000 ≥ 3000, which is true.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange()) {
            result = true;
        }
        if (result) {
            MyLog.e("DDD", "----isReachBottom---");
        }
        return result;
    }

    public boolean isSlideToMiddle(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        boolean result = false;

        // Uses half the range as the threshold. With range 3000 the threshold is 1500, so extent
        // 800 plus offset 700 already passes; content shorter than the viewport passes
        // immediately.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange() / 2) {
            result = true;
        }
        if (result) {
            MyLog.e("DDD", "----isReachMiddle---");
        }
        return result;
    }


    /**
     * Only logs; load-more is started from reachMiddle instead.
     */
    protected void reachBottom() {
        MyLog.d(TAG, "reach Bottom");
    }

    /**
     * Repeated middle hits are ignored while footerLoadMoreExecute is set, and it is cleared only
     * when a reply is handled. Without a next page, the footer is just set to state 18.
     */
    protected void reachMiddle() {
        if (hasNext) {
            if (footerLoadMoreExecute) {
                return;
            }
            footerLoadMoreExecute = true;
            // feedType is assigned before requestData, so this request continues from offset.
            feedType = TYPE_LOAD;
            requestData();
        }else{
            // 加载更多并返回没有更多了
            mRecyclerViewAdapter.updateFooterViewState(18);
        }
    }

    protected void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * For example, with 5 adapter positions, positions 0 to 3 take one column each and position 4
     * spans both.
     */
    private class LiveTopicSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            // 底部进度条（以及列表为空时）占满一行
            if (mRecyclerViewAdapter.getItemCount() == 0 || position == mRecyclerViewAdapter.getItemCount() - 1) {
                return mLayoutManager.getSpanCount();
            }
            return 1;
        }
    }

}
