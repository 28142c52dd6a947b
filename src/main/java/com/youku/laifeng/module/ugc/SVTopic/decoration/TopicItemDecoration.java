package com.youku.laifeng.module.ugc.SVTopic.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youku.laifeng.module.ugc.SVTopic.adapter.TopicDetailAdapter;

/** Gaps between the video cells of a topic's two-column grid. */
public class TopicItemDecoration extends RecyclerView.ItemDecoration {
    private final TopicDetailAdapter.ITopicDetailAdapterCallBack mCallBack;

    public TopicItemDecoration(TopicDetailAdapter.ITopicDetailAdapterCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        int inset = mCallBack.getItemDecorationInsetValue(parent.getAdapter().getItemViewType(pos)) / 2;
        outRect.set(inset, inset, inset, inset);
    }
}
