/*
 * Refresh layout whose content is a TopicEmptyView below a ClassicsHeader, so an empty topic page
 * can still be pulled to refresh. Load-more is always refused. Pull-to-refresh is allowed unless a
 * PreparePullListener is set and returns false from canPull.
 */
package com.youku.laifeng.module.ugc.SVTopic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.youku.laifeng.module.ugc.SVTopic.listener.PreparePullListener;

/**
 * 自定义SmartRefreshLayout,携带空数据TopicEmptyView
 */
public class TopicPull2RefreshEmptyView extends SmartRefreshLayout {

    protected ClassicsHeader classicsHeader;

    protected TopicEmptyView topicEmptyView;

    /**
     * Read each time the refresh decider runs, so setting it after construction takes effect on
     * the next pull.
     */
    private PreparePullListener mListener;

    public TopicPull2RefreshEmptyView(Context context) {
        super(context);
        initWithContext(context);
    }

    public TopicPull2RefreshEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public void setPreparePullListener(PreparePullListener preparePullListener) {
        mListener = preparePullListener;
    }

    @SuppressWarnings("WeakerAccess")
    private void initWithContext(Context context) {
        // The null check keeps the header and content from being added twice to the same instance.
        if (topicEmptyView == null) {
            classicsHeader = new ClassicsHeader(context);//显示下拉刷新感
            addView(classicsHeader);
            topicEmptyView = new TopicEmptyView(context);
            addView(topicEmptyView);
            setScrollBoundaryDecider(new ScrollBoundaryDecider() {
                @Override
                public boolean canLoadMore(View content) {
                    // The empty content never triggers load-more.
                    return false;
                }

                @Override
                public boolean canRefresh(View content) {
                    return mListener != null ? mListener.canPull() : true;//没有监听时默认可以下拉
                }
            });
        }
    }
}
