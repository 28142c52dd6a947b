package com.youku.laifeng.module.ugc.SVTopic.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.module.ugc.SVTopic.adapter.TopicLiveDetailAdapter;

/** Gaps between the live room cells of a live topic; the footer gets none. */
public class LiveTopicItemDecoration extends RecyclerView.ItemDecoration {
    private final TopicLiveDetailAdapter mAdapter;
    private final int mGap;

    public LiveTopicItemDecoration(Context context, TopicLiveDetailAdapter adapter) {
        mAdapter = adapter;
        mGap = UIUtil.dip2px(3);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if (pos == RecyclerView.NO_POSITION || pos >= mAdapter.getList().size()) {
            return;
        }
        outRect.set(mGap, mGap, mGap, mGap);
    }
}
