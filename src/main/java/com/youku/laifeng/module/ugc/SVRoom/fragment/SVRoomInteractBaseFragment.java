/*
 * Runs the paging for subclasses that supply the layout, adapter, request and parsing: requsetData
 * sends a request through requsetUrl, the response is parsed on the callback's thread, and onPage
 * applies it on the main thread to mDataList, which showSuccessUI copies into the adapter before
 * choosing the list or the empty view. mLoading allows one request at a time, and the fragment
 * stays on the default EventBus from onCreate to onDestroy.
 */
package com.youku.laifeng.module.ugc.SVRoom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youku.laifeng.baselib.commonwidget.base.adapter.BaseListAdapter;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.module.ugc.SVRoom.R;
import com.youku.laifeng.pulltorefresh.Mode;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * A paged tab of the short-video interact window (comments, sponsors). Page 1 loads when the
 * view is made; the end of the list loads the next page while getHasNextPage(). mViewState: 0
 * loading, 1 empty, 2 list shown.
 */
public abstract class SVRoomInteractBaseFragment<T> extends Fragment {
    /**
     * Holds every page loaded since the last page-1 load; the adapter only ever gets copies of it.
     */
    protected List<T> mDataList = new ArrayList<T>();
    protected int mPageIndex = 1;
    protected int mViewState;
    protected SmartRefreshLayout mRefreshLayout;
    protected ListView mListView;
    private BaseListAdapter<T> mListAdapter;
    private FrameLayout mEmptyContainer;
    private FragmentActivity mFragmentActivity;
    private boolean mLoading;

    protected abstract BaseListAdapter<T> createAdapter();

    protected abstract void requsetUrl(LFHttpClient.RequestListener<String> requestListener);

    protected abstract List<T> handleSuccessResponse(LFHttpClient.OkHttpResponse<String> response);

    protected abstract boolean getHasNextPage();

    protected abstract int getPushRefreshRecode();

    protected abstract int getLayoutResId();

    protected abstract int emptyViewLayoutId();

    protected abstract Mode getPullListviewMode();

    protected abstract boolean isSupportRefreshFromEnd();

    protected abstract void configEmptyView(View emptyView, boolean responseFailed);

    protected abstract void configWhenListContentViewShow(SmartRefreshLayout pullListView);

    public abstract String getTitle();

    protected boolean isSupportRefreshFromMiddle() {
        return false;
    }

    /** Whether page 1 goes to the list as soon as it is parsed (else the subclass calls showSuccessUI). */
    protected boolean isAutoHandleFirstPageResponse() {
        return true;
    }

    protected void afterCreate(View parent, Bundle savedInstanceState) {
    }

    protected void onRefreshSuccessed() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            mFragmentActivity = (FragmentActivity) context;
        }
    }

    public FragmentActivity getFragmentActivity() {
        return mFragmentActivity != null ? mFragmentActivity : getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered checks keep the fragment from being registered twice, or unregistered
        // when it is not registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutResId(), container, false);
        mRefreshLayout = (SmartRefreshLayout) root.findViewById(R.id.lf_svroom_refresh_layout);
        mListView = (ListView) root.findViewById(R.id.lf_svroom_list);
        mEmptyContainer = (FrameLayout) root.findViewById(R.id.lf_svroom_empty_container);
        mRefreshLayout.setEnableRefresh(getPullListviewMode() == Mode.PULL_FROM_START || getPullListviewMode() == Mode.BOTH);
        mListAdapter = createAdapter();
        mListView.setAdapter(mListAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // onScroll fires again and again while the last row is in view; the mLoading guard
                // in requsetData turns those repeats into one request, and total > 0 keeps an
                // empty list from asking for page 2.
                if (total > 0 && first + visible >= total && isSupportRefreshFromEnd() && getHasNextPage()) {
                    requsetData(false);
                }
            }
        });
        // afterCreate runs once the adapter and scroll listener are set, before onViewCreated
        // starts the page-1 request.
        afterCreate(root, savedInstanceState);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requsetData(true);
    }

    /** firstPage: reload page 1, else the next page. */
    public void requsetData(final boolean firstPage) {
        // A call made while a request is out is dropped, not queued.
        if (mLoading) {
            return;
        }
        mLoading = true;
        if (firstPage) {
            mPageIndex = 1;
        } else {
            // mPageIndex already holds the page being asked for when requsetUrl runs; a failed
            // next page steps it back in onPage.
            mPageIndex++;
        }
        requsetUrl(new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                // A failed response and a parse that returns null both reach onPage as a null
                // page, and both count as a failure.
                final List<T> page = response.isSuccess() ? handleSuccessResponse(response) : null;
                UIUtil.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onPage(page, firstPage);
                    }
                });
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                UIUtil.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onPage(null, firstPage);
                    }
                });
            }
        });
    }

    private void onPage(List<T> page, boolean firstPage) {
        mLoading = false;
        // mLoading is cleared before this check, so a response that arrives after the view is gone
        // does not block later requests.
        if (!isAdded() || mListView == null) {
            return;
        }
        // On failure, page 1 shows the empty view in its failed form, and a later page undoes the
        // increment: asking for page 3 and failing leaves mPageIndex at 2, so the next scroll asks
        // for 3 again.
        if (page == null) {
            if (firstPage) {
                showEmptyView(true);
            } else {
                mPageIndex--;
            }
            return;
        }
        if (firstPage) {
            // A successful page 1, even an empty one, replaces all earlier pages before
            // onRefreshSuccessed is called.
            mDataList.clear();
            onRefreshSuccessed();
        }
        mDataList.addAll(page);
        // When the subclass opts out, page 1 is stored but not shown until the subclass calls
        // showSuccessUI; later pages are shown at once.
        if (!firstPage || isAutoHandleFirstPageResponse()) {
            showSuccessUI();
        }
    }

    protected void showSuccessUI() {
        // The adapter gets a fresh copy, so later changes to mDataList reach the list only at the
        // next replace; an empty result here shows the empty view in its not-failed form.
        mListAdapter.replace(new ArrayList<T>(mDataList));
        if (mDataList.isEmpty()) {
            showEmptyView(false);
        } else {
            showListContentView();
        }
    }

    protected void showListContentView() {
        mViewState = 2;
        mEmptyContainer.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        configWhenListContentViewShow(mRefreshLayout);
    }

    protected void showEmptyView(boolean requestFailed) {
        mViewState = 1;
        // The empty layout is inflated anew on each call and replaces any earlier one.
        mEmptyContainer.removeAllViews();
        View emptyView = LayoutInflater.from(getFragmentActivity()).inflate(emptyViewLayoutId(), mEmptyContainer, false);
        mEmptyContainer.addView(emptyView);
        configEmptyView(emptyView, requestFailed);
        mEmptyContainer.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }
}
