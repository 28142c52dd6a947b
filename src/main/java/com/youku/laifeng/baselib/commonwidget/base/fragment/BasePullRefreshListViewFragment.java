/*
 * Builds a swipe-refresh list with an empty-view slot, and starts loads from a pull, from
 * scrolling to the last row, or from showing the view. A single request runs at a time, guarded by
 * mLoading. mRefreshing records whether the arriving page replaces the rows or is appended to
 * them. The subclass's requsetUrl sends the request and reports to the given listener. onPage then
 * updates the adapter, the empty view and the saved refresh time on the main thread.
 */
package com.youku.laifeng.baselib.commonwidget.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.laifeng.baselib.R;
import com.youku.laifeng.baselib.commonwidget.base.adapter.BaseListAdapter;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.UIUtil;

import java.util.List;

/**
 * A paged list: pull down to reload from the first page, scroll to the end for the next page while
 * {@link #getHasNextPage()}. Subclasses send the request ({@link #requsetUrl}) and parse a page
 * ({@link #handleSuccessResponse}, may run on a worker thread); the rows show on the main thread.
 * The last refresh time is kept per {@link #getPushRefreshRecode()}.
 */
public abstract class BasePullRefreshListViewFragment<T> extends Fragment {
    /**
     * In this prefs file the key is getPushRefreshRecode() as a string and the value is the
     * refresh time in milliseconds.
     */
    private static final String PREFS = "lf_push_refresh_recode";

    protected SwipeRefreshLayout mRefreshLayout;
    protected ListView mListView;
    protected BaseListAdapter<T> mAdapter;
    private FrameLayout mEmptyContainer;
    private View mEmptyView;
    /**
     * Stays true from the request until onPage. Meanwhile both refresh and next-page loads are
     * dropped.
     */
    private boolean mLoading;
    /**
     * Set on every load and read in onPage to choose between replace and append.
     */
    private boolean mRefreshing;

    protected abstract BaseListAdapter<T> createAdapter();

    protected abstract void requsetUrl(LFHttpClient.RequestListener<String> requestListener);

    protected abstract List<T> handleSuccessResponse(LFHttpClient.OkHttpResponse<String> response);

    protected abstract boolean getHasNextPage();

    protected abstract int getPushRefreshRecode();

    /** Whether the list loads as soon as it shows. */
    public boolean isFirstLoad() {
        // When false, nothing loads until refresh() is called or the user pulls down.
        return true;
    }

    /** Whether a pull reload is allowed while the list is scrolled away from the top. */
    protected boolean isSupportRefreshFromMiddle() {
        return false;
    }

    /** Before a reload from the first page: subclasses reset their paging cursor. */
    protected void onPrepareDataBeforeRefresh() {
    }

    /** Fills the empty view: no content, or the request failed. */
    protected void configEmptyView(View emptyView, boolean isRequestFailed) {
        TextView title = (TextView) emptyView.findViewById(R.id.textLoadEmpty);
        TextView summary = (TextView) emptyView.findViewById(R.id.textLoadEmptySummary);
        View retry = emptyView.findViewById(R.id.buttonLoadEmpty);
        if (isRequestFailed) {
            title.setText("网络连接失败");
            summary.setText("请检查网络后重试");
            retry.setVisibility(View.VISIBLE);
        } else {
            title.setText(R.string.lf_text_no_content_title);
            summary.setText(R.string.lf_text_no_content_summary);
            retry.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.lf_fragment_pull_refresh_listview, container, false);
        mRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.lf_pull_refresh_layout);
        mListView = (ListView) root.findViewById(R.id.lf_pull_refresh_listview);
        mEmptyContainer = (FrameLayout) root.findViewById(R.id.lf_pull_refresh_empty);
        // A fresh adapter is made each time the view is created, so rows do not survive a view
        // rebuild.
        mAdapter = createAdapter();
        mListView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // Returning true blocks the pull. With isSupportRefreshFromMiddle() true this always
        // returns false, so a pull can start at any scroll position.
        mRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                return !isSupportRefreshFromMiddle() && mListView.canScrollVertically(-1);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // This fires on every scroll callback while the last row shows, and load drops the
                // repeats. Example: first 10, visible 8, total 18 gives 18 >= 18, so the next page
                // loads. An empty list (total 0) never loads from here.
                if (total > 0 && first + visible >= total && getHasNextPage()) {
                    load(false);
                }
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isFirstLoad()) {
            // setRefreshing(true) only shows the spinner and does not call the refresh listener,
            // so refresh() is called directly.
            mRefreshLayout.setRefreshing(true);
            refresh();
        }
    }

    /** Reloads from the first page. */
    public void refresh() {
        // A refresh during a load is dropped before onPrepareDataBeforeRefresh, so the subclass's
        // paging cursor is not reset under a running request.
        if (mLoading) {
            return;
        }
        onPrepareDataBeforeRefresh();
        load(true);
    }

    private void load(final boolean refresh) {
        if (mLoading) {
            return;
        }
        mLoading = true;
        mRefreshing = refresh;
        requsetUrl(new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                // A non-success response, like onException, reaches onPage as null.
                // handleSuccessResponse runs on whatever thread delivers this callback.
                final List<T> page = response.isSuccess() ? handleSuccessResponse(response) : null;
                UIUtil.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onPage(page);
                    }
                });
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                UIUtil.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onPage(null);
                    }
                });
            }
        });
    }

    /** A page arrived ({@code page} null: the request failed). */
    void onPage(List<T> page) {
        // mLoading is cleared before the isAdded check, so loads can start again even when the
        // result is dropped.
        mLoading = false;
        if (!isAdded() || mListView == null) {
            return;
        }
        mRefreshLayout.setRefreshing(false);
        // A failed page leaves the current rows as they are. Example: a failed next page with 20
        // rows shown keeps them all and hides the empty view.
        if (page != null) {
            if (mRefreshing) {
                mAdapter.replace(page);
                saveRefreshTime();
            } else {
                mAdapter.append(page);
            }
        }
        // The empty view shows only when no rows remain. Its failed form, with a retry button,
        // appears only when this request failed.
        showEmpty(mAdapter.getCount() == 0, page == null);
    }

    private void showEmpty(boolean empty, boolean failed) {
        if (!empty) {
            mEmptyContainer.setVisibility(View.GONE);
            return;
        }
        // The empty view is inflated once and reused; its retry button calls refresh().
        if (mEmptyView == null) {
            mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.lf_fragment_listview_empty, mEmptyContainer, false);
            mEmptyView.findViewById(R.id.buttonLoadEmpty).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh();
                }
            });
            mEmptyContainer.addView(mEmptyView);
        }
        configEmptyView(mEmptyView, failed);
        mEmptyContainer.setVisibility(View.VISIBLE);
    }

    private void saveRefreshTime() {
        // Only reached from onPage after its isAdded check, so getActivity() has an activity.
        // Example: a record of 3 writes key "3".
        getActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong(String.valueOf(getPushRefreshRecode()), System.currentTimeMillis()).apply();
    }

}
