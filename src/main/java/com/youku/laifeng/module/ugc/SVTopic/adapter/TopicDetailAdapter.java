package com.youku.laifeng.module.ugc.SVTopic.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.laifeng.baselib.support.model.ShortVideoModel;
import com.youku.laifeng.module.ugc.SVTopic.model.TopicVideoModel;
import com.youku.laifeng.module.ugc.SVTopic.widget.TopicDetailVideoItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic's videos in a staggered grid plus a footer row. Footer states: 17 loading more, 18 no
 * more, 19 failed (a tap asks the host to load again). The hottest tab (type 3) ranks its first
 * three videos.
 */
public class TopicDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface ITopicDetailAdapterCallBack {
        int getFragmentType();

        Drawable getItemDecorationDrawable();

        int getItemDecorationInsetValue(int itemViewType);

        int getPageCount();

        RecyclerView getRecyclerView();

        int getScreenWidth();

        int getSpanCount();

        int getTopicId();

        void updateFooterView(View view);
    }

    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_HOT = 3;

    private final ITopicDetailAdapterCallBack mCallBack;
    private final List<ShortVideoModel.ArcModel> mList = new ArrayList<ShortVideoModel.ArcModel>();
    private int mFooterState = 17;

    public TopicDetailAdapter(ITopicDetailAdapterCallBack callBack) {
        mCallBack = callBack;
    }

    public List<ShortVideoModel.ArcModel> getList() {
        return mList;
    }

    public void resetData(TopicVideoModel model) {
        mList.clear();
        addData(model);
    }

    public void addData(TopicVideoModel model) {
        if (model != null && model.content != null) {
            mList.addAll(model.content);
        }
        notifyDataSetChanged();
    }

    public String getFirstImageUrl() {
        if (mList.isEmpty()) {
            return null;
        }
        ShortVideoModel.ArcModel first = mList.get(0);
        if (first.coverImages != null && first.coverImages.thumb != null) {
            return first.coverImages.thumb.url;
        }
        return first.faceUrlBig;
    }

    public void updateFooterViewState(int state) {
        mFooterState = state;
        if (!mList.isEmpty()) {
            notifyItemChanged(mList.size());
        }
    }

    @Override
    public int getItemCount() {
        return mList.isEmpty() ? 0 : mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == mList.size() ? TYPE_FOOTER : TYPE_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(0, 30, 0, 30);
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(true);
            footer.setLayoutParams(lp);
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        final TopicDetailVideoItemView item = new TopicDetailVideoItemView(parent.getContext());
        item.setCallBack(new TopicDetailVideoItemView.CallBack() {
            @Override
            public int getType() {
                return mCallBack.getFragmentType();
            }

            @Override
            public List<ShortVideoModel.ArcModel> getList() {
                return mList;
            }

            @Override
            public int getTopicId() {
                return mCallBack.getTopicId();
            }
        });
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            TextView footer = (TextView) holder.itemView;
            footer.setEnabled(mFooterState == 19);
            footer.setText(mFooterState == 17 ? "正在加载…" : mFooterState == 18 ? "没有更多了" : "加载失败，点击重试");
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFooterState == 19) {
                        mCallBack.updateFooterView(v);
                    }
                }
            });
            return;
        }
        boolean hot = mCallBack.getFragmentType() == TYPE_HOT;
        int width = mCallBack.getScreenWidth() / Math.max(1, mCallBack.getSpanCount());
        ((TopicDetailVideoItemView) holder.itemView).setData(mList.get(position), width, false,
                hot && position < 3, position, null);
    }
}
