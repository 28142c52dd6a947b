/*
 * Base fragment for a two-column staggered feed of topic videos. It loads pages over HTTP and
 * handles both pull-to-refresh and loading more as the user scrolls. Subclasses supply the URL and
 * the parameters for each mode. requestData sends at most one request at a time, the listener
 * moves the result onto the UI thread, and handleHttpClientCallBack deserializes it so updateView
 * can replace or append adapter data and set the footer. The flags isRefreshing,
 * pull2RefreshExecute and footerLoadMoreExecute, plus feedType and requestFeedType, coordinate
 * refresh, scroll-triggered loading and footer retries, while the adapter calls back through
 * ITopicDetailAdapterCallBack for layout metrics, decoration and footer taps.
 */
package com.youku.laifeng.module.ugc.SVTopic.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.module.ugc.SVTopic.R;
import com.youku.laifeng.module.ugc.SVTopic.adapter.TopicDetailAdapter;
import com.youku.laifeng.module.ugc.SVTopic.decoration.TopicItemDecoration;
import com.youku.laifeng.module.ugc.SVTopic.listener.PreparePullListener;
import com.youku.laifeng.module.ugc.SVTopic.listener.TopicListRefreshListener;
import com.youku.laifeng.module.ugc.SVTopic.model.TopicVideoModel;
import com.youku.laifeng.module.ugc.SVTopic.widget.TopicPull2RefreshEmptyView;
import com.youku.laifeng.module.ugc.SVTopic.widget.TopicPull2RefreshRecyclerView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：视频信息流基类
 */

public abstract class DetailTopicVideoBaseFragment extends Fragment implements TopicDetailAdapter.ITopicDetailAdapterCallBack {
    protected static String TAG = "DetailTopicVideoBaseFra";

    /**
     * Candidate values for mType, which getFragmentType reports to the adapter.
     */
    public static final int TYPE_HOT = 3;//最热 全局
    public static final int TYPE_NEW = 4;//最新 全局

    //刷新模式 全局
    protected static final int TYPE_LOAD = 1;//上拉刷新更多
    /**
     * refresh sets feedType to TYPE_PULL and reachMiddle sets it to TYPE_LOAD; getRequestParams
     * receives it so a subclass can build first-page or next-page parameters.
     */
    protected static final int TYPE_PULL = 2;//下拉刷新

    protected int mType;//刷新时类型

    private TopicPull2RefreshRecyclerView mTopicPull2RefreshView;//下拉刷新列表
    private TopicPull2RefreshEmptyView mEmptyView;//下拉刷新空列表
    private View loadingView;
    private View emptyView;

    private RecyclerView mRecyclerView;
    protected TopicDetailAdapter mRecyclerViewAdapter;

    private StaggeredGridLayoutManager mLayoutManager;

    protected int topicId;

    private Drawable spanDividerDrawable;

    private PreparePullListener listener;

    /**
     * Mode for the next request; requestFeedType below snapshots it when a request is actually
     * sent, because this field can change while that request is in flight.
     */
    private int feedType = TYPE_PULL;
    /**
     * Set by refresh and cleared after the response is handled; it makes updateView replace the
     * adapter data instead of appending, and triggers refreshComplete.
     */
    boolean pull2RefreshExecute = false;

    /**
     * Taken from each page that deserializes; it starts true so the first scroll past the middle
     * can load.
     */
    private boolean hasNext = true;

    private TopicListRefreshListener mCallBack;

    /**
     * Guards reachMiddle so a next-page request is not issued again while one is pending.
     */
    boolean footerLoadMoreExecute = false;
    /**
     * True from the moment requestData sends until the callback finishes or the fragment is found
     * detached.
     */
    boolean isRefreshing = false;
    private int requestFeedType = TYPE_PULL;

    /**
     * Both callbacks post to the UI thread because handleHttpClientCallBack touches views. When
     * getActivity returns null, the flags are reset instead, so isRefreshing does not stay true
     * and drop every later requestData.
     */
    private LFHttpClient.RequestListener<TopicVideoModel> requestListener = new LFHttpClient.RequestListener<TopicVideoModel>() {

        @Override
        public void onCompleted(final LFHttpClient.OkHttpResponse<TopicVideoModel> okHttpResponse) {
            Activity activity = getActivity();
            if (activity == null) {
                resetRequestFlags();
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
        public void onException(final LFHttpClient.OkHttpResponse<TopicVideoModel> okHttpResponse) {
            Activity activity = getActivity();
            if (activity == null) {
                resetRequestFlags();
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

    /**
     * Clears every in-flight marker so the next requestData is sent.
     */
    private void resetRequestFlags() {
        isRefreshing = false;
        footerLoadMoreExecute = false;
        pull2RefreshExecute = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set; a missing "topicId" key yields 0.
        topicId = getArguments().getInt("topicId", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.lf_fragment_detail_topic_video_base, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be wired before afterCreate, because the request callback writes to them.
        configContentView(view);

        afterCreate(savedInstanceState, view);
    }

    /**
     * 开始加载数据
     */
    protected void afterCreate(Bundle savedInstanceState, View rootView) {
        requestData();
    }

    protected abstract String getRequestUrl();

    /**
     * 获取每种模式模式，对应接口需要的参数
     */
    protected abstract LFHttpClient.ParamsBuilder getRequestParams(int type);

    protected void configContentView(View view) {
        // The list and the empty view are found by tag, the loading view by id; a missing tag
        // yields null and fails on the next line.
        mTopicPull2RefreshView = (TopicPull2RefreshRecyclerView) view.findViewWithTag("id_sv_innerscrollview");
        mRecyclerView = mTopicPull2RefreshView.getRefreshableView();
        loadingView = view.findViewById(R.id.lf_topic_detail_loading);
        emptyView = view.findViewWithTag("lf_sv_topic_detail_empty");

        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        /**
         * 瀑布流
         */
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // The adapter is given this fragment as its callback, so it can query span count, screen
        // width and topic id.
        mRecyclerViewAdapter = new TopicDetailAdapter(this);

        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        // The decoration reads its inset and drawable back through getItemDecorationInsetValue and
        // getItemDecorationDrawable.
        mRecyclerView.addItemDecoration(new TopicItemDecoration(this));
        mRecyclerView.addOnScrollListener(mStateListener);

        // Reads the listener stored by setCanPullListener only here, so that setter must run
        // before onViewCreated to take effect.
        mTopicPull2RefreshView.setPreparePullListener(
                listener);
        mTopicPull2RefreshView.setEnableRefresh(true);
        // Both the list and the empty state route pull gestures to refresh, so an empty feed can
        // still be pulled to reload.
        mTopicPull2RefreshView.setOnRefreshListener(
                new OnRefreshListener() {
                    @Override
                    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                        refresh();
                    }
                });

        // Uses the same tag as emptyView, so showEmpty and hideEmpty toggle this pullable view.
        mEmptyView = (TopicPull2RefreshEmptyView) view.findViewWithTag(
                "lf_sv_topic_detail_empty");
        mEmptyView.setEnableRefresh(true);
        mEmptyView.setPreparePullListener(
                listener);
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

    public void setTopicListRefreshListener(TopicListRefreshListener listener) {
        mCallBack = listener;
    }


    /**
     * 更新页面
     */
    protected void updateView(TopicVideoModel model, boolean fail) {
        MyLog.d(TAG, "update View");
        // Only a non-empty page changes the list. An empty or null page shows the empty state when
        // the adapter holds nothing, and otherwise leaves the list and footer untouched.
        if (model != null && model.content != null && model.content.size() != 0) {

            mTopicPull2RefreshView.setVisibility(View.VISIBLE);
            hideEmpty();
            if (!fail) {
                // After a pull the page replaces the old items; after a load-more it is appended.
                if (pull2RefreshExecute) {
                    mRecyclerViewAdapter.resetData(model);
                } else {
                    mRecyclerViewAdapter.addData(model);
                }

                // Released here when a page arrives, and in handleHttpClientCallBack when a request
                // fails; it stays set after an empty page.
                if (footerLoadMoreExecute) {
                    footerLoadMoreExecute = false;
                }

                // hasNext was already updated from this same page in handleHttpClientCallBack, so
                // the footer reflects whether a further page exists.
                if (hasNext) {//有数据更新footer
                    mRecyclerViewAdapter.updateFooterViewState(17);
                } else {//无数据更新footer
                    mRecyclerViewAdapter.updateFooterViewState(18);
                }

            } else {
                mRecyclerViewAdapter.updateFooterViewState(19);
            }

            MyLog.d(TAG, "update View finish");
        } else {

            if (mRecyclerViewAdapter.getItemCount() == 0) {
                mTopicPull2RefreshView.setVisibility(View.GONE);
                showEmpty();
            }
        }
    }


    protected void hideLoading() {
        // INVISIBLE keeps the loading view's layout space, unlike GONE.
        loadingView.setVisibility(View.INVISIBLE);
    }

    protected void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
    }

    protected void hideEmpty() {
        emptyView.setVisibility(View.GONE);
    }


    /************
     * 功能描述：下拉刷新
     ************/
    public void refresh() {

        MyLog.d(TAG, "refresh Data");
        // The mode and pull flag are set before requestData. If a request is already running, the
        // refresh is still replayed when that response arrives.
        scrollToTop();
        feedType = TYPE_PULL;
        pull2RefreshExecute = true;
        if (mCallBack != null) {
            mCallBack.onTopicListRefresh();
        }
        requestData();
    }

    /**
     * 开始请求数据
     */
    public void requestData() {
        MyLog.d(TAG, "prepare to request");
        // Only one request runs at a time. A call made while one is in flight is dropped, but
        // flags its caller already set (pull2RefreshExecute, feedType) stay. A pending refresh
        // discards an in-flight next page and is sent when that page returns.
        if (isRefreshing == false) {
            isRefreshing = true;
            // Records which mode this request belongs to, so the response can be matched against a
            // refresh requested later.
            requestFeedType = feedType;
            LFHttpClient.ParamsBuilder params = getRequestParams(feedType);
            String url = getRequestUrl();
            request(url, params);
        }
    }

    /**
     * 请求数据
     */
    private void request(String url, LFHttpClient.ParamsBuilder params) {
        if (url != null) {
            Map<String, String> paramsMap;
            if (params == null) {
                // A null builder is sent as no parameters.
                paramsMap = new HashMap<>();
            } else {
                paramsMap = params.build();
            }

            MyLog.d(TAG, "request data");
            LFHttpClient.getInstance().getAsync(getActivity(), url, paramsMap, requestListener);
        }
    }

    /**
     * Hook for subclasses, called before updateView with the deserialized model, which may be
     * null.
     */
    protected void handleResponse(TopicVideoModel response, boolean isFail) {
    }

    /**
     * 拉取信息流，请求接口回调
     */
    private void handleHttpClientCallBack(LFHttpClient.OkHttpResponse<TopicVideoModel> okHttpResponse, boolean isFail) {
        MyLog.d(TAG, "after request,isFail:" + isFail);
        // A response to a non-pull request that arrives while a refresh is pending is discarded.
        // For example, a TYPE_LOAD request is sent at mid-scroll and the user then pulls:
        // refresh's requestData is dropped, this response carries requestFeedType TYPE_LOAD, so
        // the flags are cleared and a TYPE_PULL request goes out instead.
        if (pull2RefreshExecute && requestFeedType != TYPE_PULL) {
            isRefreshing = false;
            footerLoadMoreExecute = false;
            requestData();
            return;
        }
        hideLoading();
        /**
         * respon 为空则代表请求出现异常
         */
        if (okHttpResponse == null || okHttpResponse.responseData == null || isFail) {
            if (mRecyclerViewAdapter.getList() == null || mRecyclerViewAdapter.getList().size() == 0) {
                showEmpty();
            }
            if (footerLoadMoreExecute) {
                footerLoadMoreExecute = false;
                mRecyclerViewAdapter.updateFooterViewState(19);
            }

        } else {
            // A page that fails to deserialize keeps the previous hasNext.
            TopicVideoModel model = FastJsonTools.deserialize(okHttpResponse.responseData, TopicVideoModel.class);
            if (model != null) {
                hasNext = model.hasNext;
            }
            handleResponse(model, isFail);
            updateView(model, isFail);
        }

        // A pending pull is finished whether the request succeeded or failed, so the refresh
        // indicator always stops.
        if (pull2RefreshExecute) {
            pull2RefreshExecute = false;
            refreshComplete(true);
        }
        // Cleared after the response is applied, so a requestData issued during handling is
        // dropped.
        isRefreshing = false;
    }

    /**
     * Only whichever of the list or the empty view is visible has its refresh indicator finished.
     */
    protected void refreshComplete(boolean success) {
        if (mTopicPull2RefreshView != null) {
            if (mTopicPull2RefreshView.getVisibility() == View.VISIBLE) {
                mTopicPull2RefreshView.finishRefresh();
                updatePull2RefreshTime(success);
            }
        }
        if (mEmptyView != null) {
            if (mEmptyView.getVisibility() == View.VISIBLE) {
                mEmptyView.finishRefresh();
                updatePull2RefreshTime(success);
            }
        }
    }

    private void updatePull2RefreshTime(boolean success) {
        if (success) {
            System.currentTimeMillis();
        }
    }

    private long lastTime = 0;

    /**
     * Returns a label for the previous call's time, then stores the new one. After
     * setTimeInMillis(lastTime) the hour and minute printed belong to the previous refresh. For
     * example, a previous refresh at 09:05 on the same calendar day gives the "today 09:05" form,
     * while on another day the month is shown +1 because Calendar.MONTH counts from 0.
     */
    public String formatTime(long time) {
        StringBuilder sb = new StringBuilder();
        if (0 == lastTime) {
            sb.append("首次刷新");
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            int nowYear = calendar.get(Calendar.YEAR);
            int nowMonth = calendar.get(Calendar.MONTH);
            int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.setTimeInMillis(lastTime);

            int lastYear = calendar.get(Calendar.YEAR);
            int lastMonth = calendar.get(Calendar.MONTH);
            int lastDay = calendar.get(Calendar.DAY_OF_MONTH);
            if (nowYear == lastYear && nowMonth == lastMonth && nowDay == lastDay) {
                sb.append(String.format("最后更新：今日%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE)));
            } else {
                sb.append(String.format("最后更新：%02d月%02d日 %02d:%02d", lastMonth + 1, lastDay, calendar
                                .get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE)));
            }
        }
        lastTime = time;
        return sb.toString();
    }


    private RecyclerView.OnScrollListener mStateListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Checked only when the list comes to rest or the user starts dragging, not while it
            // settles after a fling.
            if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (isSlideToMiddle(recyclerView)) {
                    reachMiddle();
                }
                if (isSlideToBottom(recyclerView)) {
                    reachBottom();
                }
            }

            // Image loading pauses during any scrolling and resumes at rest.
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

    /*****************************************************
     * 功能描述：检测RecyclerView是否滑动到底部
     *****************************************************/
    public boolean isSlideToBottom(RecyclerView recyclerView) {
        boolean isReachBottom = false;
        if (recyclerView == null) {
            isReachBottom = false;
        } else {
            // At the bottom when the visible extent plus the scroll offset covers the whole range;
            // with range 4000 and extent 1000, that needs an offset of 3000.
            isReachBottom = recyclerView.computeVerticalScrollExtent()
                    + recyclerView.computeVerticalScrollOffset() >= recyclerView
                    .computeVerticalScrollRange();
            if (isReachBottom) {
                MyLog.e("DDD", "----isReachBottom---");
            }
        }
        return isReachBottom;
    }

    /**
     * 检测RecyclerView是否滑动到中部
     */
    public boolean isSlideToMiddle(RecyclerView recyclerView) {
        boolean isReachMiddle = false;

        if (recyclerView == null) {
            isReachMiddle = false;
        } else {
            // Content height is halved, so with range 4000, extent 1000 and offset 1000, 2000 >=
            // 2000 counts as the middle and the next page is fetched well before the end.
            isReachMiddle = recyclerView.computeVerticalScrollExtent()
                    + recyclerView.computeVerticalScrollOffset() >= recyclerView
                    .computeVerticalScrollRange() / 2;
            if (isReachMiddle) {
                MyLog.e("DDD", "----isReachMiddle---");
            }
        }
        return isReachMiddle;
    }


    /**
     * 到达列表末端
     */
    protected void reachBottom() {
        MyLog.d(TAG, "reach Bottom");
    }

    /**
     * 到达列表中间,进行网络请求，加载更多
     */
    protected void reachMiddle() {
        // Once hasNext is false no request is made; only the footer is updated.
        if (hasNext) {
            if (!footerLoadMoreExecute) {
                footerLoadMoreExecute = true;
                feedType = TYPE_LOAD;
                requestData();
            }
        } else {
            mRecyclerViewAdapter.updateFooterViewState(18);
        }
    }

    protected void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public int getScreenWidth() {
        // getContext is non-null only while the fragment is attached.
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    @Override
    public int getSpanCount() {
        // Returns 2 once configContentView has created the layout manager, and 0 before that.
        return mLayoutManager != null ? mLayoutManager.getSpanCount() : 0;
    }

    @Override
    public void updateFooterView(View view) {
        // Footer tap to retry: marks a load-more as pending and disables the footer view, then
        // requests with the current feedType, which after a failed load-more is still TYPE_LOAD.
        mRecyclerViewAdapter.updateFooterViewState(17);
        footerLoadMoreExecute = true;
        view.setEnabled(false);
        requestData();
    }

    @Override
    public int getItemDecorationInsetValue(int adpterItemViewType) {
        // Every view type gets the same 12dp inset.
        return UIUtil.dip2px(12);
    }


    @Override
    public Drawable getItemDecorationDrawable() {
        // Created once and reused for every decoration call.
        if (spanDividerDrawable == null) {
            spanDividerDrawable = new ColorDrawable(getResources().getColor(R.color.white));
        }
        return spanDividerDrawable;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public int getPageCount() {
        return 0;
    }

    @Override
    public int getFragmentType() {
        return mType;
    }

    @Override
    public int getTopicId() {
        return topicId;
    }

}
